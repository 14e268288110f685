/*
 * Launch result that adds a profile location, fixed at construction, to the name and command line
 * of its base class.
 */
package com.pelvaro.wing;

public class StreamedAppLaunchInfo extends CommonAppLaunchInfo {
    private String profileLocation;

    public StreamedAppLaunchInfo(String internalName, String profileLocation) {
        super(internalName);
        this.profileLocation = profileLocation;
    }

    public String getProfileLocation() {
        return profileLocation;
    }
}
