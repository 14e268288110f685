/*
 * Chooses how token checks across several farms combine, as MultiFarmAuthModeInvoker uses it in
 * RulesTest; toString returns the constant's name.
 */
package com.pelvaro.wing.types;

public final class MultiFarmAuthMode {
    public static final MultiFarmAuthMode ALL = new MultiFarmAuthMode("ALL");
    public static final MultiFarmAuthMode PRIMARY = new MultiFarmAuthMode("PRIMARY");
    public static final MultiFarmAuthMode ANY = new MultiFarmAuthMode("ANY");

    private final String name;

    private MultiFarmAuthMode(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
