/*
 * The three outcomes a password change can report, as singleton constants; the private constructor
 * allows no others, so identity comparison works, and toString gives the name.
 */
package com.pelvaro.wing.types;

public final class ChangePasswordResult {
    public static final ChangePasswordResult SUCCESS = new ChangePasswordResult("SUCCESS");
    public static final ChangePasswordResult FAILED = new ChangePasswordResult("FAILED");
    public static final ChangePasswordResult NOT_SUPPORTED = new ChangePasswordResult("NOT_SUPPORTED");

    private final String name;

    private ChangePasswordResult(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
