/*
 * Keeps folder paths in one canonical form and splits a path into its parent and its last name.
 */
package com.pelvaro.wing.util;

public final class FolderPath {
    private String path;

    public FolderPath(String path) {
        this.path = normalize(path);
    }

    /** "/" separators, one leading "/", no trailing or doubled "/"; null or "" gives "/". */
    public static String normalize(String path) {
        StringBuffer sb = new StringBuffer();
        // Splitting on "/" gives empty pieces for leading, trailing or doubled slashes; skipping
        // them collapses "a//b/" to "/a/b".
        String[] parts = path == null ? new String[0] : path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                sb.append('/').append(parts[i]);
            }
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public String getParentPath() {
        if (path.equals("/")) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        // For "/a" the last slash is at index 0, so the parent is the root "/"; for "/a/b" the
        // parent is "/a".
        return slash == 0 ? "/" : path.substring(0, slash);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String toString() {
        return path;
    }
}
