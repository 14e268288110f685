/*
 * Chooses which types a folder listing includes besides folders; Support.buildFolderContentQuery
 * compares these constants by identity and treats ALL, and anything else, as applications plus
 * desktops.
 */
package com.pelvaro.wing.types;

public final class FolderResourceTypeFlags {
    public static final FolderResourceTypeFlags APPLICATIONS = new FolderResourceTypeFlags("APPLICATIONS");
    public static final FolderResourceTypeFlags DESKTOPS = new FolderResourceTypeFlags("DESKTOPS");
    public static final FolderResourceTypeFlags ALL = new FolderResourceTypeFlags("ALL");

    private final String name;

    private FolderResourceTypeFlags(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
