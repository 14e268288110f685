/*
 * Holds the settings of one application launch, on top of the name and command line kept by its
 * base class: where to connect, which token to use, how to authenticate, and display, device and
 * quality choices. Every field starts at Java's default and changes only through its setter, so a
 * caller reads back null or false for anything never set. The setters store the given object as
 * is, with no check.
 */
package com.pelvaro.wing;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.BandwidthProfile;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.KeyPassthroughOption;
import com.pelvaro.wing.types.ServiceLocation;

public class AppLaunchInfo extends CommonAppLaunchInfo {
    private ServiceLocation serverAddress;
    private AccessToken accessToken;
    /**
     * The two authentication flags are independent booleans; nothing in this class keeps them from
     * both being true.
     */
    private boolean useSmartCardAuth;
    private boolean usePassthroughAuth;
    private boolean seamless;
    /**
     * Kept apart from displaySize; nothing in this class derives one size from the other.
     */
    private AppDisplaySize publishedDisplaySize;
    private AppDisplaySize displaySize;
    private ColorDepth colorDepth;
    /**
     * Boolean rather than boolean, so null can mean "not set" apart from an explicit true or
     * false; this field and comPortMappingEnabled are the only two such tri-state fields.
     */
    private Boolean clientPrintingEnabled;
    private Boolean comPortMappingEnabled;
    private KeyPassthroughOption keyPassthroughOption;
    private BandwidthProfile bandwidthProfile;
    private AudioQuality audioQuality;

    public AppLaunchInfo(String internalName) {
        super(internalName);
    }

    public ServiceLocation getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(ServiceLocation serverAddress) {
        this.serverAddress = serverAddress;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public boolean getUseSmartCardAuth() {
        return useSmartCardAuth;
    }

    public void setUseSmartCardAuth(boolean useSmartCardAuth) {
        this.useSmartCardAuth = useSmartCardAuth;
    }

    public boolean getUsePassthroughAuth() {
        return usePassthroughAuth;
    }

    public void setUsePassthroughAuth(boolean usePassthroughAuth) {
        this.usePassthroughAuth = usePassthroughAuth;
    }

    public boolean getSeamless() {
        return seamless;
    }

    public void setSeamless(boolean seamless) {
        this.seamless = seamless;
    }

    public AppDisplaySize getPublishedDisplaySize() {
        return publishedDisplaySize;
    }

    public void setPublishedDisplaySize(AppDisplaySize publishedDisplaySize) {
        this.publishedDisplaySize = publishedDisplaySize;
    }

    public AppDisplaySize getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(AppDisplaySize displaySize) {
        this.displaySize = displaySize;
    }

    public ColorDepth getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(ColorDepth colorDepth) {
        this.colorDepth = colorDepth;
    }

    public Boolean getClientPrintingEnabled() {
        return clientPrintingEnabled;
    }

    public void setClientPrintingEnabled(Boolean clientPrintingEnabled) {
        this.clientPrintingEnabled = clientPrintingEnabled;
    }

    /**
     * The accessors spell COM in capitals while the field does not, so code that finds properties
     * by method name must use the COMPortMappingEnabled spelling.
     */
    public Boolean getCOMPortMappingEnabled() {
        return comPortMappingEnabled;
    }

    public void setCOMPortMappingEnabled(Boolean comPortMappingEnabled) {
        this.comPortMappingEnabled = comPortMappingEnabled;
    }

    public KeyPassthroughOption getKeyPassthroughOption() {
        return keyPassthroughOption;
    }

    public void setKeyPassthroughOption(KeyPassthroughOption keyPassthroughOption) {
        this.keyPassthroughOption = keyPassthroughOption;
    }

    public BandwidthProfile getBandwidthProfile() {
        return bandwidthProfile;
    }

    public void setBandwidthProfile(BandwidthProfile bandwidthProfile) {
        this.bandwidthProfile = bandwidthProfile;
    }

    public AudioQuality getAudioQuality() {
        return audioQuality;
    }

    public void setAudioQuality(AudioQuality audioQuality) {
        this.audioQuality = audioQuality;
    }
}
