/*
 * Carries a code, a message and a data list whose element type is not fixed.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class BgMusicBean {

    public int code;
    public String msg;
    public List<?> data;


}
