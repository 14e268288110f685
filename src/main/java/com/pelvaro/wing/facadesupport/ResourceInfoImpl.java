/*
 * Wraps a core Resource as the front end's ResourceInfo, and reads the names from the resource's
 * attributes on each call instead of copying them. Support.makeInfoObject picks the nested
 * subclass from the Type attribute. The subclasses add only their marker interface, except Folder,
 * which also reads the FolderHasDesktop attribute.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.webpn.ApplicationInfo;
import com.pelvaro.wing.webpn.DesktopInfo;
import com.pelvaro.wing.webpn.FolderInfo;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SessionInfo;

/** A resource as the front end sees it; the nested classes are its kinds, chosen by Type. */
class ResourceInfoImpl implements ResourceInfo {
    /**
     * Shared with the subclasses, which read further attributes from it; the wrapper keeps no
     * other state.
     */
    protected Resource resource;

    ResourceInfoImpl(Resource resource) {
        this.resource = resource;
    }

    public String getInternalName() {
        // The internal name is the same id attribute that Support.buildResourceIdQuery matches on.
        return resource.getAttributeString("Citrix.Id");
    }

    public String getDisplayName() {
        return resource.getAttributeString("Name");
    }

    static class Application extends ResourceInfoImpl implements ApplicationInfo {
        Application(Resource resource) {
            super(resource);
        }
    }

    static class Desktop extends ResourceInfoImpl implements DesktopInfo {
        Desktop(Resource resource) {
            super(resource);
        }
    }

    static class Session extends ResourceInfoImpl implements SessionInfo {
        Session(Resource resource) {
            super(resource);
        }
    }

    static class Folder extends ResourceInfoImpl implements FolderInfo {
        Folder(Resource resource) {
            super(resource);
        }

        public boolean getFolderHasDesktop() {
            return resource.getBooleanAttribute("FolderHasDesktop", false);
        }
    }
}
