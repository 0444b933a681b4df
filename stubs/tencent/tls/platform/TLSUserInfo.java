/*
 * Stand-in for Tencent TLS's TLSUserInfo (tencent.tls.platform.TLSUserInfo, not served by any
 * registry): the user a TLS login was made for.
 */
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}
