/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics.MobclickAgent, not served by any
 * registry). Nothing is counted or sent.
 */
package com.umeng.analytics;

public class MobclickAgent {
    private MobclickAgent() {
    }

    /** The account signed out: there is no profile to close here. */
    public static void onProfileSignOff() {
    }
}
