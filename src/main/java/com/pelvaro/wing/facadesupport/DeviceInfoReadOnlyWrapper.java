/*
 * Forwards the two getters to the wrapped DeviceInfo and rejects both setters with
 * UnsupportedOperationException.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.DeviceInfo;

/** Lets core code read the client device's info without changing it. */
public class DeviceInfoReadOnlyWrapper implements DeviceInfo {
    private DeviceInfo info;

    public DeviceInfoReadOnlyWrapper(DeviceInfo info) {
        // The wrapper keeps a reference to the object itself, so changes made through that object
        // show through these getters.
        this.info = info;
    }

    public int getDisplayWidth() {
        return info.getDisplayWidth();
    }

    public void setDisplayWidth(int width) {
        throw new UnsupportedOperationException("Device info is read only");
    }

    public int getDisplayHeight() {
        return info.getDisplayHeight();
    }

    public void setDisplayHeight(int height) {
        throw new UnsupportedOperationException("Device info is read only");
    }
}
