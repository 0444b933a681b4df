/*
 * Stand-in for Tencent TLS's TLSPwdLoginListener (tencent.tls.platform, not served by any
 * registry). The stand-in never asks for a picture code.
 */
package tencent.tls.platform;

public interface TLSPwdLoginListener {
    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginReaskImgcodeSuccess(byte[] picture);

    void OnPwdLoginNeedImgcode(byte[] picture, TLSErrInfo errInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
