/*
 * Response bean with a status code, a message and a list of strings.
 */
package com.peltarel.wawalaile.home.bean;

import java.util.List;

public class GetKeywordBean {

    public int code;
    public String msg;
    public List<String> data; // 屏蔽词
}
