/*
 * Response shape for the address list: a status code, a message and a list of address entries.
 */
package com.peltarel.wawalaile.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    /**
     * Serializable, so an entry can be put into an Intent or Bundle as one object.
     */
    public static class DataBean implements Serializable {
        public String addr_id;
        public String username;
        public String mobile;
        public String addr;
        public String addr_info;
        public boolean isCheck;//是否被选中
    }
}
