/*
 * Holds access condition names and stores the caller's array itself.
 */
package com.pelvaro.wing.types;

public final class AccessConditions {
    private final String[] conditionNames;

    public AccessConditions(String[] conditionNames) {
        this.conditionNames = conditionNames;
    }
}
