/*
 * Signing helpers for HMS pay: the amount in the form the request carries, the sorted content that
 * is signed, and SHA256withRSA signatures in Base64. Keys are Base64 text: the private key in
 * PKCS#8, the public key in X.509 form.
 */
package util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PayUtils {

    private static final String TAG = "PayUtils";
    private static final String ALGORITHM = "SHA256withRSA";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private PayUtils() {
        throw new AssertionError("no instance!");
    }

    /**
     * "6" gives "6.00" and "0.125" gives "0.13"; throws NumberFormatException for empty or
     * non-numeric text.
     */
    public static String formatAmount(String price) {
        if (TextUtils.isEmpty(price)) {
            throw new NumberFormatException("empty price");
        }
        return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * key=value pairs sorted by key and joined with "&"; keys whose value is null or empty are
     * left out.
     */
    public static String buildSignContent(Map<String, ?> params) {
        if (params == null) {
            return "";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * Returns null when the key cannot be read or signing fails.
     */
    public static String sign(String content, String privateKey) {
        if (content == null || TextUtils.isEmpty(privateKey)) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes(UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "sign failed", e);
        }
        return null;
    }

    /**
     * Returns false for a missing sign or key as well as for a sign that does not match.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        if (content == null || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(key);
            signature.update(content.getBytes(UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "verify failed", e);
        }
        return false;
    }
}
