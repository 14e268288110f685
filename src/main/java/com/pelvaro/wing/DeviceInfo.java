/*
 * Read and write access to the client's display width and height.
 */
package com.pelvaro.wing;

public interface DeviceInfo {
    int getDisplayWidth();

    void setDisplayWidth(int width);

    int getDisplayHeight();

    void setDisplayHeight(int height);
}
