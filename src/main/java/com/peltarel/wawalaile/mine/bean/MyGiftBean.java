/*
 * Plain holder of a title, an image URL and a time, an int status and an isCheck flag.
 */
package com.peltarel.wawalaile.mine.bean;

public class MyGiftBean {
    public String title;
    public String imgUrl;
    public String time;

    public int status;
    public boolean isCheck;



}
