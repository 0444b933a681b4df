/*
 * Stand-in for Tencent IM's TIMUserProfile (com.tencent.TIMUserProfile, not served by any registry):
 * only the sender's identifier is known.
 */
package com.tencent;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
