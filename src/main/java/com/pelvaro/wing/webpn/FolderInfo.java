/*
 * A folder resource that also reports its FolderHasDesktop attribute.
 */
package com.pelvaro.wing.webpn;

public interface FolderInfo extends ResourceInfo {
    boolean getFolderHasDesktop();
}
