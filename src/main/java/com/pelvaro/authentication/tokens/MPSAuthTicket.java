/*
 * Access token holding a user, domain and password given at construction; there are no setters, so
 * the values stay fixed for the object's life.
 */
package com.pelvaro.authentication.tokens;

public class MPSAuthTicket implements AccessToken {
    private String user;
    private String domain;
    private String password;

    public MPSAuthTicket(String user, String domain, String password) {
        this.user = user;
        this.domain = domain;
        this.password = password;
    }

    public String getTicketUser() {
        return user;
    }

    public String getTicketDomain() {
        return domain;
    }

    public String getTicketPassword() {
        return password;
    }
}
