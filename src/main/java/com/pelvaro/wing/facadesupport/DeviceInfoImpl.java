/*
 * Holds a display width and height, both zero until set, and can save them into or restore them
 * from a session state map under one key.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.DeviceInfo;

import java.util.Map;

public class DeviceInfoImpl implements DeviceInfo {
    private int displayWidth = 0;
    private int displayHeight = 0;

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int width) {
        displayWidth = width;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int height) {
        displayHeight = height;
    }

    public void persist(Map sessionState) {
        // Both values go into one two-element int array, width first; recover reads them back by
        // the same positions.
        sessionState.put("DeviceInfo", new int[] { displayWidth, displayHeight });
    }

    /** False when no device info was persisted in the session state. */
    public boolean recover(Map sessionState) {
        Object obj = sessionState.get("DeviceInfo");
        // A missing entry, or one that is not an int array, leaves both fields unchanged and
        // returns false.
        if (!(obj instanceof int[])) {
            return false;
        }
        displayWidth = ((int[]) obj)[0];
        displayHeight = ((int[]) obj)[1];
        return true;
    }
}
