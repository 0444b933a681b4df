/*
 * Parameter key names that callers use when filling PayParams and that the handlers read back. The
 * WeChat keys map onto PayReq fields, and Alipay reads only the order info string. The Huawei keys
 * are not read directly by its handler, which passes the whole map to the Huawei client.
 */
package com.selritra.lehopay.platform;

public final class PayPlatformConstants {

    public interface WeChat {

        String REQ_APP_ID = "appid";
        String REQ_PARTNER_ID = "partnerid";
        String REQ_PREPAY_ID = "prepayid";
        String REQ_NONCE_STR = "noncestr";
        String REQ_TIME_STAMP = "timestamp";
        String REQ_PACKAGE_VALUE = "package";
        String REQ_SIGN = "sign";
        String REQ_EXT_DATA = "extData";

    }

    public interface Alipay {

        String REQ_ORDER_INFO = "order_info";

    }

    public interface Huawei {

        /**
         * Keys are matched exactly, so the mixed case of request_Id must be kept.
         */
        String REQ_REQUEST_ID = "request_Id";
        String REQ_PRICE = "price";
        String REQ_PRODUCT_NAME = "product_name";
        String REQ_URL = "url";
        String REQ_BODY = "body";

    }


}
