/*
 * Checked exception carrying only a message, for access token failures.
 */
package com.pelvaro.wing;

public class AccessTokenException extends Exception {
    public AccessTokenException(String message) {
        super(message);
    }
}
