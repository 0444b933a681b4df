/*
 * Stand-in for Tencent TLS's TLSGuestLoginListener (tencent.tls.platform, not served by any
 * registry).
 */
package tencent.tls.platform;

public interface TLSGuestLoginListener {
    void OnGuestLoginSuccess(TLSUserInfo userInfo);

    void OnGuestLoginFail(TLSErrInfo errInfo);

    void OnGuestLoginTimeout(TLSErrInfo errInfo);
}
