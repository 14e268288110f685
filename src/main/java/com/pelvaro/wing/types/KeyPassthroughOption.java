/*
 * A closed set of three key passthrough choices, LOCAL, REMOTE and FULLSCREEN_ONLY; the private
 * constructor allows no others, so identity comparison works, and toString gives the name.
 */
package com.pelvaro.wing.types;

public final class KeyPassthroughOption {
    public static final KeyPassthroughOption LOCAL = new KeyPassthroughOption("LOCAL");
    public static final KeyPassthroughOption REMOTE = new KeyPassthroughOption("REMOTE");
    public static final KeyPassthroughOption FULLSCREEN_ONLY = new KeyPassthroughOption("FULLSCREEN_ONLY");

    private final String name;

    private KeyPassthroughOption(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
