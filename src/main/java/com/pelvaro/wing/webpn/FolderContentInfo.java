/*
 * A folder, the resources listed in it, and how complete that search was.
 */
package com.pelvaro.wing.webpn;

public interface FolderContentInfo {
    FolderInfo getFolderInfo();

    ResourceInfo[] getContents();

    SearchStatus getStatus();
}
