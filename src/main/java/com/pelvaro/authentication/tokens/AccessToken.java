/*
 * Marker type shared by the credential and token classes; it declares no methods.
 */
package com.pelvaro.authentication.tokens;

public interface AccessToken {
}
