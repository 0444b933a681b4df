/*
 * Stand-in for Tencent TLS's TLSErrInfo (tencent.tls.platform.TLSErrInfo, not served by any
 * registry): why a TLS call failed.
 */
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Msg;

    public TLSErrInfo(int errCode, String msg) {
        ErrCode = errCode;
        Msg = msg;
    }
}
