/*
 * Carries the client type a launch is asked for; the type is set once at construction and cannot
 * change.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.LaunchClientType;

public class AppLaunchParams {
    private LaunchClientType launchClientType;

    public AppLaunchParams(LaunchClientType launchClientType) {
        this.launchClientType = launchClientType;
    }

    public LaunchClientType getLaunchClientType() {
        return launchClientType;
    }
}
