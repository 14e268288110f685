/*
 * Access token holding a user, domain and password, all fixed at construction; the example binds
 * one of these to a farm for its user.
 */
package com.pelvaro.authentication.tokens;

public class UserDomainPasswordCredentials implements AccessToken {
    private String user;
    private String domain;
    private String password;

    public UserDomainPasswordCredentials(String user, String domain, String password) {
        this.user = user;
        this.domain = domain;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getDomain() {
        return domain;
    }

    public String getPassword() {
        return password;
    }
}
