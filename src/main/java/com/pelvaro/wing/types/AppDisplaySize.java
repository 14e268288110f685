/*
 * Gives a display size either as fixed pixels or as a percentage of the device's size, and
 * converts either form to pixels.
 */
package com.pelvaro.wing.types;

/** FULL_SCREEN, a fixed size in pixels, or a percentage of the device's display. */
public final class AppDisplaySize {
    /**
     * Full screen is decided by identity: new AppDisplaySize(100) computes the same sizes but
     * isFullScreen is false.
     */
    public static final AppDisplaySize FULL_SCREEN = new AppDisplaySize(0, 0, 100);

    private final int width;
    private final int height;
    private final int percent;

    private AppDisplaySize(int width, int height, int percent) {
        this.width = width;
        this.height = height;
        this.percent = percent;
    }

    public AppDisplaySize(int width, int height) {
        this(width, height, 0);
    }

    public AppDisplaySize(int percent) {
        this(0, 0, percent);
    }

    public boolean isFullScreen() {
        return this == FULL_SCREEN;
    }

    public long calcPixelWidth(int deviceWidth) {
        // A zero percent means fixed pixels; otherwise 50 percent of a 1366 width gives 683, and
        // the multiplication is done in long so large products don't overflow int.
        return percent == 0 ? width : (long) deviceWidth * percent / 100;
    }

    public long calcPixelHeight(int deviceHeight) {
        return percent == 0 ? height : (long) deviceHeight * percent / 100;
    }
}
