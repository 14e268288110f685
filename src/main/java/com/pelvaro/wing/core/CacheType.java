/*
 * Three fixed cache kinds; the private constructor makes these the only instances, so they compare
 * by identity with == and as map keys.
 */
package com.pelvaro.wing.core;

public final class CacheType {
    public static final CacheType OPERATION = new CacheType("OPERATION");
    public static final CacheType SCREEN = new CacheType("SCREEN");
    public static final CacheType SESSION = new CacheType("SESSION");

    private final String name;

    private CacheType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
