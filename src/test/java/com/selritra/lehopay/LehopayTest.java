/*
 * A test runs the Lehopay Alipay path under Robolectric. It initialises Lehopay with the
 * application, starts an ALIPAY payment from a bare Activity and waits for onPaySuccess to hand
 * over its result map. It then checks the resultStatus entry, which shows the callback was reached
 * without a real payment.
 */
package com.selritra.lehopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LehopayTest {
    /**
     * Set by onPaySuccess and polled by the waiting loop in the test.
     */
    private Map<String, String> mResult;

    @Test
    public void alipayReachesTheCallbackUnpaid() throws InterruptedException {
        Lehopay.init(LehopayConfiguration.newBuilder(RuntimeEnvironment.getApplication()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        boolean started = Lehopay.getPayer().startPay(PayPlatform.ALIPAY, activity,
                PayParams.create().add("order_info", "order=1"), new OnOrderPayCallback() {
                    @Override
                    public void onPayStart(PayPlatform platform) {
                    }

                    @Override
                    public void onPayError(PayPlatform platform, PayException e) {
                    }

                    @Override
                    public void onPaySuccess(PayPlatform platform, Map<String, String> result, String sign) {
                        mResult = result;
                    }
                });

        assertTrue(started);
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper each time so
        // callbacks posted there can run; it stops early once mResult is set.
        for (int i = 0; i < 500 && mResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the callback never came, mResult is still null and this line throws
        // NullPointerException instead of failing the assertion.
        assertEquals("6001", mResult.get("resultStatus"));
    }
}
