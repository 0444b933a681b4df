/*
 * Stand-in for Tencent IM's TIMTextElem (com.tencent.TIMTextElem, not served by any registry): the
 * text is carried as is.
 */
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
