/*
 * Integer codes compared against the "code" field of server replies and carried by
 * ErrorMsgException. Only 1 means success, and every other code here is negative.
 */
package cn.ralvefen.commonlibrary.http;

/**
 * 统一管理{服务器定下来的}错误码
 *
 */
public class ApiConstants {
    public static final int ERROR_ILLEGAL_ARGUMENT = -1;        //参数错误
    public static final int ERROR_WRONG_PASSWORD = -2;          //密码错误
    public static final int ERROR_WRONG_SMS_CODE = -3;          //验证码错误
    public static final int ERROR_ACCOUNT = -4;                 //用户名或者密码错误
    public static final int ERROR_NO_PERMISSION = -5;           //无权限操作

    /**
     * rxPost treats exactly this value as success and parses the reply into the bean. Any other
     * code becomes an ErrorMsgException.
     */
    public static final int ERROR_SUCCESS = 1;                  //操作成功
    public static final int ERROR_SEND_SMS_FAILED = -100;       //短信发送失败
    public static final int ERROR_SEND_WETCHAT_FAILED = -101;   //微信发送失败
    public static final int ERROR_WECHAT_PAY_INFO = -102;  //获取微信支付信息失败
    public static final int ERROR_RUNTIME = -233;               //运行时异常
    /**
     * rxPost assigns this code itself whenever the request, body conversion or parsing throws.
     */
    public static final int ERROR_NETWORK = -234;           //接口异常
    public static final int ERROR_NO_SUCH_API = -404;           //找不到该接口

    /**
     * Message used by the ErrorMsgException(int) constructor.
     */
    public static final String ERROR_MSG_RUNTIME = "runtime error";
}
