/*
 * A SID-based token that adds nothing to its base class.
 */
package com.pelvaro.authentication.tokens;

public class WindowsToken extends SIDBasedToken {
    public WindowsToken(String sid) {
        super(sid);
    }
}
