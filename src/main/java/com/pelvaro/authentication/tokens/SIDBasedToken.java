/*
 * Base token keyed by a SID fixed at construction; user and domain start as null and are filled in
 * later, both together, through setUserIdentity.
 */
package com.pelvaro.authentication.tokens;

public abstract class SIDBasedToken implements AccessToken {
    private String sid;
    private String user = null;
    private String domain = null;

    protected SIDBasedToken(String sid) {
        this.sid = sid;
    }

    public String getSID() {
        return sid;
    }

    public String getUser() {
        return user;
    }

    public String getDomain() {
        return domain;
    }

    public void setUserIdentity(String user, String domain) {
        this.user = user;
        this.domain = domain;
    }
}
