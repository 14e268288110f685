package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.AccessPrefs;

import java.util.Map;

public class AccessPrefsImpl implements AccessPrefs {
    public void persist(Map sessionState) {
        sessionState.put("AccessPrefs", Boolean.TRUE);
    }

    /** False when no prefs were persisted in the session state. */
    public boolean recover(Map sessionState) {
        return sessionState.get("AccessPrefs") != null;
    }
}
