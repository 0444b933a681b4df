/*
 * Stand-in for Tencent IM's TIMElem (com.tencent.TIMElem, not served by any registry): one element
 * of a TIMMessage.
 */
package com.tencent;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
