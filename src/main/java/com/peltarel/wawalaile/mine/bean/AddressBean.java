/*
 * Plain holder for a phone, a name and an address, plus an isCheck flag that starts false on a new
 * instance.
 */
package com.peltarel.wawalaile.mine.bean;

public class AddressBean {
    public String phone;
    public String name;
    public String address;
    public boolean isCheck;


}
