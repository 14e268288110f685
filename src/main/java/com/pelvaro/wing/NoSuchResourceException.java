/*
 * Resource use failure with a message and a resource name but no cause.
 */
package com.pelvaro.wing;

public class NoSuchResourceException extends ResourceUseException {
    public NoSuchResourceException(String message, String resourceName) {
        super(message, resourceName);
    }
}
