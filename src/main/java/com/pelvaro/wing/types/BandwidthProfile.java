/*
 * A closed set of four bandwidth profiles, from HIGH down to LOW; the private constructor allows
 * no others, so identity comparison works, and toString gives the name.
 */
package com.pelvaro.wing.types;

public final class BandwidthProfile {
    public static final BandwidthProfile HIGH = new BandwidthProfile("HIGH");
    public static final BandwidthProfile MED_HIGH = new BandwidthProfile("MED_HIGH");
    public static final BandwidthProfile MEDIUM = new BandwidthProfile("MEDIUM");
    public static final BandwidthProfile LOW = new BandwidthProfile("LOW");

    private final String name;

    private BandwidthProfile(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
