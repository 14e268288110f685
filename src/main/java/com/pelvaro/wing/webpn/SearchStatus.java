/*
 * How complete a search was: OK, PARTIAL_TEMP or PARTIAL_PERSISTENT, ranked in that order from
 * lowest to highest precedence.
 */
package com.pelvaro.wing.webpn;

public final class SearchStatus {
    public static final SearchStatus OK = new SearchStatus("OK", 0);
    public static final SearchStatus PARTIAL_TEMP = new SearchStatus("PARTIAL_TEMP", 1);
    public static final SearchStatus PARTIAL_PERSISTENT = new SearchStatus("PARTIAL_PERSISTENT", 2);

    private final String name;
    private final int precedence;

    private SearchStatus(String name, int precedence) {
        this.name = name;
        this.precedence = precedence;
    }

    public boolean isHigherPrecedenceThan(SearchStatus other) {
        // The comparison is strict: PARTIAL_TEMP is higher than OK, but no status is higher than
        // itself.
        return precedence > other.precedence;
    }

    public String toString() {
        return name;
    }
}
