/*
 * Keeps one current PerfLog per thread; startLog replaces any earlier log, and record does nothing
 * on a thread where no log was started.
 */
package com.pelvaro.wing.util;

public final class PerfTimer {
    static final ThreadLocal current = new ThreadLocal();

    private PerfTimer() {
    }

    public static PerfLog startLog(String name) {
        PerfLog log = new PerfLog(name);
        current.set(log);
        return log;
    }

    public static void record(String checkpoint) {
        PerfLog log = (PerfLog) current.get();
        if (log != null) {
            log.record(checkpoint);
        }
    }
}
