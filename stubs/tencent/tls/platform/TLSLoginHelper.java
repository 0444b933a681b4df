/*
 * Stand-in for Tencent TLS's TLSLoginHelper (tencent.tls.platform.TLSLoginHelper, not served by any
 * registry). No TLS server: a login succeeds for the identifier given (a guest login for a new
 * guest identifier) and gets a locally made user signature. The last user and the signatures are
 * kept in memory and in the SharedPreferences of the context given to init, so a later cold start
 * finds the last user. Listeners are called at once, on the caller's thread.
 */
package tencent.tls.platform;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TLSLoginHelper {
    private static final TLSLoginHelper INSTANCE = new TLSLoginHelper();
    private static final String PREFS = "tls_stand_in";
    private static final String KEY_LAST = "last_identifier";
    private static final String KEY_SIG = "sig_";

    private SharedPreferences mPrefs;
    private String mLastIdentifier;
    private final java.util.Map<String, String> mSigs = new java.util.HashMap<>();
    private int mTimeOut;

    private TLSLoginHelper() {
    }

    public static TLSLoginHelper getInstance() {
        return INSTANCE;
    }

    /** Loads what an earlier run kept; app id, account type and version are not checked. */
    public synchronized TLSLoginHelper init(Context context, int sdkAppId, int accountType, String appVersion) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mLastIdentifier = mPrefs.getString(KEY_LAST, null);
        mSigs.clear();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(KEY_SIG)) mSigs.put(key.substring(KEY_SIG.length()), mPrefs.getString(key, ""));
        }
        return this;
    }

    /** Kept only: nothing here waits. */
    public void setTimeOut(int timeOutMs) {
        mTimeOut = timeOutMs;
    }

    public void TLSGuestLogin(TLSGuestLoginListener listener) {
        String identifier = "guest_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        listener.OnGuestLoginSuccess(keep(identifier));
    }

    public void TLSPwdLogin(String identifier, byte[] password, TLSPwdLoginListener listener) {
        if (identifier == null || identifier.isEmpty()) {
            listener.OnPwdLoginFail(new TLSErrInfo(1, "no identifier"));
            return;
        }
        listener.OnPwdLoginSuccess(keep(identifier));
    }

    public void TLSRefreshUserSig(String identifier, TLSRefreshUserSigListener listener) {
        boolean known;
        synchronized (this) {
            known = identifier != null && mSigs.containsKey(identifier);
        }
        if (known) {
            listener.OnRefreshUserSigSuccess(keep(identifier));
        } else {
            listener.OnRefreshUserSigFail(new TLSErrInfo(1, "no login kept for " + identifier));
        }
    }

    /** The last user logged in, null when none or cleared. */
    public synchronized TLSUserInfo getLastUserInfo() {
        return mLastIdentifier == null ? null : new TLSUserInfo(mLastIdentifier);
    }

    /** The signature kept for the identifier, "" when none. */
    public synchronized String getUserSig(String identifier) {
        String sig = mSigs.get(identifier);
        return sig == null ? "" : sig;
    }

    public synchronized void clearUserInfo(String identifier) {
        mSigs.remove(identifier);
        if (identifier != null && identifier.equals(mLastIdentifier)) mLastIdentifier = null;
        if (mPrefs != null) {
            SharedPreferences.Editor editor = mPrefs.edit().remove(KEY_SIG + identifier);
            if (mLastIdentifier == null) editor.remove(KEY_LAST);
            editor.apply();
        }
    }

    /** A new signature for the identifier, which becomes the last user. */
    private synchronized TLSUserInfo keep(String identifier) {
        String sig = "tls_" + identifier + "_" + UUID.randomUUID().toString().replace("-", "");
        mSigs.put(identifier, sig);
        mLastIdentifier = identifier;
        if (mPrefs != null) {
            mPrefs.edit().putString(KEY_LAST, identifier).putString(KEY_SIG + identifier, sig).apply();
        }
        return new TLSUserInfo(identifier);
    }
}
