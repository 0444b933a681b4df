/*
 * Pairs a code and message with a list of records. Each record has a status, several time strings,
 * contact fields, a remark, kdname and kdno, and a nested list of goods entries made of a name and
 * an int count. Every field is public, so the few getters and setters are optional. Callers may
 * read or write the other fields directly.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class AllWayBillBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    /**
     * Everything here except goods is a string, so any time or numeric value must be parsed before
     * it is compared or used in arithmetic.
     */
    public static class DataBean {

        public String waybill_id;
        public String status;
        public String shtime;
        public String fhtime;
        public String ctime;
        public String waybillno;
        public String addr_info;
        public String addr;
        public String phone;
        public String uname;
        public String remark;
        public String kdname;
        public List<GoodsBean> goods;
        public String kdno;

        public String getWaybill_id() {
            return waybill_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWaybill_id(String waybill_id) {
            this.waybill_id = waybill_id;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean {

            public String name;
            public int num;
        }

    }
}
