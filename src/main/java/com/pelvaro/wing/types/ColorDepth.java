/*
 * Three colour depths, each with one code for RDP conversion and another for ICA conversion, which
 * toRDP and toICA return unchanged; Support.convertToICAFile writes the toICA value as
 * DesiredColor.
 */
package com.pelvaro.wing.types;

public final class ColorDepth {
    public static final ColorDepth COLORS_256 = new ColorDepth("COLORS_256", 8, 2);
    public static final ColorDepth HIGH_COLOR = new ColorDepth("HIGH_COLOR", 16, 4);
    public static final ColorDepth TRUE_COLOR = new ColorDepth("TRUE_COLOR", 24, 8);

    private final String name;
    private final int rdp;
    private final int ica;

    private ColorDepth(String name, int rdp, int ica) {
        this.name = name;
        this.rdp = rdp;
        this.ica = ica;
    }

    public int toRDP() {
        return rdp;
    }

    public int toICA() {
        return ica;
    }

    public String toString() {
        return name;
    }
}
