/*
 * An access token with no fields or behaviour of its own.
 */
package com.pelvaro.authentication.tokens;

public class GuestToken implements AccessToken {
}
