/*
 * Resource use failure for a named resource, created with or without an underlying cause.
 */
package com.pelvaro.wing;

public class ResourceUnavailableException extends ResourceUseException {
    public ResourceUnavailableException(String message, String resourceName) {
        super(message, resourceName);
    }

    public ResourceUnavailableException(String message, String resourceName, Throwable cause) {
        super(message, resourceName, cause);
    }
}
