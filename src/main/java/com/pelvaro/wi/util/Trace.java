package com.pelvaro.wi.util;

import java.util.Arrays;

public final class Trace {
    private Trace() {
    }

    /** True when the system property "trace", a comma separated list, names the category. */
    public static boolean enabled(String category) {
        String categories = System.getProperty("trace");
        return categories != null && Arrays.asList(categories.split(",")).contains(category);
    }

    public static void trace(Object source, String message) {
        System.err.println(source.getClass().getName() + ": " + message);
    }

    public static void trace(Object source, String message, Throwable throwable) {
        trace(source, message);
        throwable.printStackTrace();
    }
}
