/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.support.api.entity.pay.PayReq: the fields of a pay
 * request.
 */
package com.huawei.hms.support.api.entity.pay;

public class PayReq {

    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String url;
    public String extReserved;
}
