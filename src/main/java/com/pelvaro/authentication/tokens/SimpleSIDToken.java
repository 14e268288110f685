/*
 * A SID-based token that adds nothing to its base class.
 */
package com.pelvaro.authentication.tokens;

public class SimpleSIDToken extends SIDBasedToken {
    public SimpleSIDToken(String sid) {
        super(sid);
    }
}
