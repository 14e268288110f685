/*
 * Checked exception that records which resource failed; the two-argument constructor passes a null
 * cause to the three-argument one.
 */
package com.pelvaro.wing;

public class ResourceUseException extends Exception {
    private String resourceName;

    public ResourceUseException(String message, String resourceName) {
        this(message, resourceName, null);
    }

    public ResourceUseException(String message, String resourceName, Throwable cause) {
        super(message, cause);
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }
}
