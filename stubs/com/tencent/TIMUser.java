/*
 * Stand-in for Tencent IM's TIMUser (com.tencent.TIMUser, not served by any registry): the
 * identifier a login is made for.
 */
package com.tencent;

public class TIMUser {
    private String identifier = "";

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier == null ? "" : identifier;
    }
}
