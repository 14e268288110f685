/*
 * Resources paired with a status: OK, or partial, either temporary or persistent. Larger numbers
 * mean worse, which Engine relies on when it takes the maximum.
 */
package com.pelvaro.wing.core;

public class QueryResult {
    public static final int OK = 0;
    public static final int PARTIAL_TEMP = 1;
    public static final int PARTIAL_PERSISTENT = 2;

    private Resource[] resources;
    private int status;

    public QueryResult(Resource[] resources, int status) {
        this.resources = resources;
        this.status = status;
    }

    public Resource[] getResources() {
        return resources;
    }

    public int getStatus() {
        return status;
    }
}
