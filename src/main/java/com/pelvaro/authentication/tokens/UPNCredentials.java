/*
 * Access token holding a UPN and a password, both fixed at construction and only readable
 * afterwards.
 */
package com.pelvaro.authentication.tokens;

public class UPNCredentials implements AccessToken {
    private String upn;
    private String password;

    public UPNCredentials(String upn, String password) {
        this.upn = upn;
        this.password = password;
    }

    public String getUPN() {
        return upn;
    }

    public String getPassword() {
        return password;
    }
}
