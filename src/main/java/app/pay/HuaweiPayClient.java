/*
 * Wraps the HMS pay client to run one payment at a time for an Activity: it connects on demand,
 * signs a PayReq built from the caller's map and the merchant config, and opens the payment
 * screen. The host Activity must forward its onActivityResult here, because both the payment
 * result and the outcome of connection-error resolution come back through it. The PayCallback
 * reports the result and is cleared after each final event, so later results for the same callback
 * are ignored. After a successful error resolution the client reconnects, and onConnected resumes
 * the deferred payment.
 */
package app.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import util.PayUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.selritra.lehopay.config.PayPlatformConfigs;

import java.util.HashMap;
import java.util.Map;

public final class HuaweiPayClient
        implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Both request codes route results in onActivityResult, so they must stay distinct from each
     * other and from other request codes the host Activity uses.
     */
    private static final int REQUEST_CODE_PAY = 10101;
    private static final int REQUEST_CODE_RESOLVE = 10102;

    /**
     * Lets resolveError run on the main thread whichever thread delivers onConnectionFailed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private HuaweiApiClient apiClient;
    /**
     * Set to null after each onFailure, onSuccess or onCancel, so one stored callback gets at most
     * one of these.
     */
    private PayCallback callback;

    private PayPlatformConfigs.HuaweiPay payConfig;
    /**
     * Stored when startPay runs before the connection is up; onConnected starts a payment with it
     * whenever it is non-null, then clears it.
     */
    private Map<String, String> pendingParams;

    /**
     * Returns null for a null activity, so callers must check before calling startPay.
     */
    public static HuaweiPayClient create(Activity activity, PayPlatformConfigs.HuaweiPay config) {
        if (activity == null) {
            return null;
        }
        return new HuaweiPayClient(activity, config);
    }

    private HuaweiPayClient(Activity activity, PayPlatformConfigs.HuaweiPay config) {
        this.activity = activity;
        this.payConfig = config;
        // The client is built here but connects only when startPay first runs.
        apiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiPay.PAY_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Always returns true, because doPay does too; the real outcome arrives only through the
     * callback.
     */
    public boolean startPay(Map<String, String> map, PayCallback callback) {
        this.callback = callback;
        if (apiClient.isConnected()) {
            return doPay(map);
        }
        // Payment starts in onConnected once the client is connected.
        pendingParams = map;
        // Avoids a second connect while one is in progress; the single onConnected then uses the
        // map from the latest call.
        if (!apiClient.isConnecting()) {
            apiClient.connect();
        }
        return true;
    }

    private boolean doPay(Map<String, String> map) {
        // onStart fires just before the request is sent, on both the direct path and the
        // onConnected path.
        if (callback != null) {
            callback.onStart();
        }
        // These are the signed fields; the same values are copied into the PayReq below so that
        // what is sent matches what was signed. The caller map supplies the keys price,
        // product_name, request_Id and url.
        Map<String, Object> params = new HashMap<>();
        params.put("merchantId", payConfig.cpId);
        params.put("applicationID", payConfig.appId);
        params.put("amount", PayUtils.formatAmount(map.get("price")));
        params.put("productName", map.get("product_name"));
        params.put("productDesc", map.get("product_name"));
        params.put("requestId", map.get("request_Id"));
        params.put("sdkChannel", 0);
        params.put("urlver", "2");
        params.put("url", map.get("url"));

        // Any signed field added to the PayReq must be added to params as well, or the sent
        // request no longer matches the sign.
        String noSign = PayUtils.buildSignContent(params);

        String sign = PayUtils.sign(noSign, payConfig.privateKey);
        Log.i("ExamplePay", "pre noSign: " + noSign + "  sign: " + sign);

        PayReq req = new PayReq();
        req.productName = String.valueOf(params.get("productName"));
        req.productDesc = String.valueOf(params.get("productDesc"));
        req.merchantId = payConfig.cpId;
        req.applicationID = String.valueOf(params.get("applicationID"));
        req.amount = String.valueOf(params.get("amount"));
        req.requestId = String.valueOf(params.get("requestId"));
        // Round-trips the stored 0 through a String to fill the int field.
        req.sdkChannel = Integer.valueOf(String.valueOf(params.get("sdkChannel")));
        req.urlVer = String.valueOf(params.get("urlver"));
        req.sign = sign;
        // merchantName, serviceCatalog and extReserved are sent but are not part of the signed
        // content.
        req.merchantName = map.get("product_name");
        req.serviceCatalog = "1";
        req.url = String.valueOf(params.get("url"));
        req.extReserved = "cp private data";

        HuaweiPay.HuaweiPayApi.pay(apiClient, req).setResultCallback(new ResultCallback<PayResult>() {
            @Override
            public void onResult(PayResult result) {
                Status status = result.getStatus();
                // Success here only means the payment screen can be shown; whether the payment
                // went through is reported later under REQUEST_CODE_PAY.
                if (status.isSuccess()) {
                    try {
                        // Opens the payment screen; the result arrives in onActivityResult.
                        status.startResolutionForResult(activity, REQUEST_CODE_PAY);
                    } catch (IntentSender.SendIntentException exp) {
                        Log.e("ExamplePay", "SendIntentException e");
                        notifyFailure(status.getStatusCode(), "SendIntentException");
                    }
                } else {
                    notifyFailure(status.getStatusCode(), status.getStatusMessage());
                }
            }
        });
        return true;
    }

    /**
     * Sends the failure at most once, then drops the callback.
     */
    private void notifyFailure(int errCode, String errMsg) {
        if (callback != null) {
            callback.onFailure(errCode, errMsg);
            callback = null;
        }
    }

    /**
     * Other request codes are ignored. For the pay code with a null PayResultInfo, no callback
     * fires and only the default message is logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_PAY == requestCode) {
            String msg = "Payment failed";
            PayResultInfo result = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
            if (result != null) {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("returnCode", String.valueOf(result.getReturnCode()));
                if (result.getReturnCode() == 0) {
                    resultMap.put("userName", result.getUserName());
                    resultMap.put("orderID", result.getOrderID());
                    resultMap.put("amount", result.getAmount());
                    resultMap.put("errMsg", result.getErrMsg());
                    resultMap.put("time", result.getTime());
                    resultMap.put("requestId", result.getRequestId());
                    // Verify the returned fields against the sign with the public key.
                    String content = PayUtils.buildSignContent(resultMap);
                    // A failed check is reported through onFailure with code 0, the returnCode of
                    // this branch, even though the payment itself reported success.
                    boolean isSuccess = PayUtils.verify(content, result.getSign(), payConfig.publicKey);
                    if (isSuccess) {
                        if (callback != null) {
                            callback.onSuccess(resultMap, "success");
                            callback = null;
                        }
                    } else {
                        msg = "Payment successful, but sign failed, the request should query from CP server.";
                        if (callback != null) {
                            callback.onFailure(result.getReturnCode(), msg);
                            callback = null;
                        }
                    }
                } else if (30000 == result.getReturnCode()) {
                    msg = "Payment is canceled.";
                    if (callback != null) {
                        callback.onCancel();
                        callback = null;
                    }
                } else {
                    msg = "Payment failed, the ERROR CODE is " + result.getReturnCode();
                    if (callback != null) {
                        callback.onFailure(result.getReturnCode(), msg);
                        callback = null;
                    }
                }
            }
            Log.i("ExamplePay", "Payment result " + msg);
        } else if (requestCode == REQUEST_CODE_RESOLVE) {
            // Any result other than RESULT_OK is passed to notifyFailure with that resultCode as
            // the error code.
            if (resultCode == Activity.RESULT_OK) {
                // When the extra is missing, the default 0 takes the same reconnect path as a
                // resolved error.
                int intentResult = data.getIntExtra("intent.extra.RESULT", 0);
                if (intentResult == 0) {
                    Log.i("ExamplePay", "错误成功解决");
                    if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                        apiClient.connect();
                    }
                } else if (intentResult == 13) {
                    if (callback != null) {
                        callback.onCancel();
                        callback = null;
                    }
                } else if (intentResult == 8) {
                    Log.i("ExamplePay", "发生内部错误，重试可以解决");
                    if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                        apiClient.connect();
                    }
                } else {
                    notifyFailure(intentResult, "未知返回码");
                }
            } else {
                notifyFailure(resultCode, "未知返回码");
            }
        }
    }

    @Override
    public void onConnected() {
        // Resumes the payment deferred by startPay.
        if (pendingParams != null) {
            doPay(pendingParams);
            pendingParams = null;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        final int errorCode = result.getErrorCode();
        // User-resolvable errors open a resolution screen whose result comes back under
        // REQUEST_CODE_RESOLVE.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, REQUEST_CODE_RESOLVE);
                }
            });
        } else {
            notifyFailure(errorCode, "onConnectionFailed");
        }
    }

    /**
     * A connect still in progress is left running; a later startPay connects again if needed.
     */
    public void disconnect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * onStart may come before the final event; at most one of onFailure, onSuccess or onCancel
     * follows for each stored callback.
     */
    public interface PayCallback {

        void onStart();

        void onFailure(int code, String msg);

        void onSuccess(Map<String, String> params, String msg);

        void onCancel();
    }
}
