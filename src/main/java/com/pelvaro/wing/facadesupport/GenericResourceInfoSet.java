/*
 * One holder for both application and session results: it keeps the resource array and search
 * status it is given and returns them unchanged.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.webpn.ApplicationInfoSet;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SearchStatus;
import com.pelvaro.wing.webpn.SessionInfoSet;

public class GenericResourceInfoSet implements ApplicationInfoSet, SessionInfoSet {
    private ResourceInfo[] resources;
    private SearchStatus status;

    public GenericResourceInfoSet(ResourceInfo[] resources, SearchStatus status) {
        // The array is stored as given, so changes the caller makes to it show through
        // getResources.
        this.resources = resources;
        this.status = status;
    }

    public ResourceInfo[] getResources() {
        return resources;
    }

    public SearchStatus getStatus() {
        return status;
    }
}
