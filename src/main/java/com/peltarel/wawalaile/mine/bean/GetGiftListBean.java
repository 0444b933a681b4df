/*
 * Response shape for the gift list: code, message and entries holding id, name, image, exchange
 * number and quantity, all as strings.
 */
package com.peltarel.wawalaile.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可兑换的礼物列表
 */
public class GetGiftListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String name;
        public String img;
        public String convert_num;
        public String quantity;
    }
}
