/*
 * Response bean wrapping a list of NewNotice marquee items.
 */
package com.peltarel.wawalaile.home.bean;

import java.util.List;

public class NewNoticeBean {

    public int code;
    public String msg;
    public List<NewNotice> data;
}
