/*
 * String equality that accepts null: two nulls are equal, and null never equals a non-null string.
 */
package com.pelvaro.wing.util;

public final class Strings {
    private Strings() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
