/*
 * Holds a folder, its listed contents and the search status, and returns exactly the references
 * given to the constructor; getContents hands back the same array, so changes made through it show
 * in later calls.
 */
package com.pelvaro.wing.webpnimpl;

import com.pelvaro.wing.webpn.FolderContentInfo;
import com.pelvaro.wing.webpn.FolderInfo;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SearchStatus;

final class FolderContentInfoImpl implements FolderContentInfo {
    private FolderInfo folderInfo;
    private ResourceInfo[] contents;
    private SearchStatus status;

    FolderContentInfoImpl(FolderInfo folderInfo, ResourceInfo[] contents, SearchStatus status) {
        this.folderInfo = folderInfo;
        this.contents = contents;
        this.status = status;
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    public ResourceInfo[] getContents() {
        return contents;
    }

    public SearchStatus getStatus() {
        return status;
    }
}
