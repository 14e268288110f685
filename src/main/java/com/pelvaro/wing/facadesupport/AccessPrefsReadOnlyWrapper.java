package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.AccessPrefs;

/** Lets core code read the user's prefs without changing them. */
public class AccessPrefsReadOnlyWrapper implements AccessPrefs {
    private AccessPrefs prefs;

    public AccessPrefsReadOnlyWrapper(AccessPrefs prefs) {
        this.prefs = prefs;
    }
}
