/*
 * The two names every resource exposes: an internal one and a display one.
 */
package com.pelvaro.wing.webpn;

public interface ResourceInfo {
    String getInternalName();

    String getDisplayName();
}
