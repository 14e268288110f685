/*
 * The resources a search found, together with how complete that search was.
 */
package com.pelvaro.wing.webpn;

public interface ResourceInfoSet {
    ResourceInfo[] getResources();

    SearchStatus getStatus();
}
