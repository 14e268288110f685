/*
 * Times one named operation from construction and records checkpoints as elapsed milliseconds;
 * PerfTimer makes it the thread's current log, and close clears that slot only while the slot
 * still holds this log.
 */
package com.pelvaro.wing.util;

public final class PerfLog {
    private String name;
    private long start = System.currentTimeMillis();
    private StringBuffer checkpoints = new StringBuffer();

    PerfLog(String name) {
        this.name = name;
    }

    void record(String checkpoint) {
        // Each checkpoint appends " name=ms", timed from construction, such as " parse=12".
        checkpoints.append(' ').append(checkpoint).append('=').append(elapsed());
    }

    public long elapsed() {
        return System.currentTimeMillis() - start;
    }

    public String toString() {
        return name + " " + elapsed() + "ms" + checkpoints;
    }

    public void close() {
        if (PerfTimer.current.get() == this) {
            PerfTimer.current.remove();
        }
    }
}
