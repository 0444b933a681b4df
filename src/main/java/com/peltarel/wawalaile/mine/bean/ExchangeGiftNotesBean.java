/*
 * Holds an image URL, a name and a time, plus a string list that starts empty rather than null.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.ArrayList;
import java.util.List;

public class ExchangeGiftNotesBean {

    public String imgUrl;
    public String name;
    public String time;
    public List<String> data = new ArrayList<>();


}
