/*
 * Stores attributes and behaviours in two separate name maps, so one name can be used in both
 * without clashing.
 */
package com.pelvaro.wing.core;

import java.util.HashMap;
import java.util.Map;

/** Named attributes (String, Boolean or String[]) and named behaviours. */
public class Resource {
    private Map attributes = new HashMap();
    private Map behaviors = new HashMap();

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public String getAttributeString(String name) {
        Object value = attributes.get(name);
        // A missing attribute gives null; a String[] value gives the array's default toString, not
        // its elements.
        return value == null ? null : value.toString();
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        // Only a stored Boolean counts; a String "true" still yields the default.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    public void setBehavior(String name, Object behavior) {
        behaviors.put(name, behavior);
    }

    public Object getBehavior(String name) {
        return behaviors.get(name);
    }
}
