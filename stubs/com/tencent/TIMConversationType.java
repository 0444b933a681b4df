/*
 * Stand-in for Tencent IM's TIMConversationType (com.tencent.TIMConversationType, not served by any
 * registry). Only group conversations are carried; a message not yet sent has an Invalid one.
 */
package com.tencent;

public enum TIMConversationType {
    Invalid,
    Group
}
