/*
 * Response bean whose payload is a plain list of chat phrase strings.
 */
package com.peltarel.wawalaile.home.bean;

import java.util.List;

public class GetQuickBean {

    public int code;
    public String msg;
    public List<String> data; // 快捷聊天语
}
