/*
 * Stand-in for Tencent IM's TIMElemType (com.tencent.TIMElemType, not served by any registry).
 * Only text elements are carried.
 */
package com.tencent;

public enum TIMElemType {
    Invalid,
    Text
}
