/*
 * Three fixed token validity values; the private constructor makes these the only instances, so
 * callers can compare them with ==.
 */
package com.pelvaro.wing;

public final class AccessTokenValidity {
    public static final AccessTokenValidity VALID = new AccessTokenValidity("VALID");
    public static final AccessTokenValidity INVALID = new AccessTokenValidity("INVALID");
    public static final AccessTokenValidity EXPIRED = new AccessTokenValidity("EXPIRED");

    private final String name;

    private AccessTokenValidity(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
