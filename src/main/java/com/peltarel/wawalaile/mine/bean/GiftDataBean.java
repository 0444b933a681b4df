/*
 * Wraps one status string, which its only constructor sets. The class implements Serializable.
 */
package com.peltarel.wawalaile.mine.bean;

import java.io.Serializable;

public class GiftDataBean implements Serializable {

    public GiftDataBean(String status) {
        this.status = status;
    }

    public String status;


}
