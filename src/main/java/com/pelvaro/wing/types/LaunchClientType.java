/*
 * The three client kinds a launch can target, as singleton constants; the private constructor
 * allows no others, and toString returns the constant's name.
 */
package com.pelvaro.wing.types;

public final class LaunchClientType {
    public static final LaunchClientType ICA = new LaunchClientType("ICA");
    public static final LaunchClientType RDP = new LaunchClientType("RDP");
    public static final LaunchClientType STREAMING = new LaunchClientType("STREAMING");

    private final String name;

    private LaunchClientType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
