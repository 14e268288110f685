/*
 * The two reasons a launch conversion can fail, as singleton constants; the private constructor
 * allows no others, and toString returns the name.
 */
package com.pelvaro.wing.types;

public final class LaunchConversionErrorType {
    public static final LaunchConversionErrorType UNSUPPORTED_CONNECTION_ROUTE = new LaunchConversionErrorType("UNSUPPORTED_CONNECTION_ROUTE");
    public static final LaunchConversionErrorType UNSUPPORTED_ACCESS_TOKEN = new LaunchConversionErrorType("UNSUPPORTED_ACCESS_TOKEN");

    private final String name;

    private LaunchConversionErrorType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
