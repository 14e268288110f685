/*
 * A closed set of four audio levels; the private constructor allows no others, so identity
 * comparison works, and toString returns the constant's name.
 */
package com.pelvaro.wing.types;

public final class AudioQuality {
    public static final AudioQuality OFF = new AudioQuality("OFF");
    public static final AudioQuality LOW = new AudioQuality("LOW");
    public static final AudioQuality MEDIUM = new AudioQuality("MEDIUM");
    public static final AudioQuality HIGH = new AudioQuality("HIGH");

    private final String name;

    private AudioQuality(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
