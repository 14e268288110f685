/*
 * Runs both getters of a wrapped UserEnvironmentAdaptor under this wrapper's lock; the lock covers
 * only the calls, not later use of the maps they return.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.UserEnvironmentAdaptor;

import java.util.Map;

public class SynchronizedUserEnvironmentAdaptor implements UserEnvironmentAdaptor {
    private UserEnvironmentAdaptor env;

    public SynchronizedUserEnvironmentAdaptor(UserEnvironmentAdaptor env) {
        this.env = env;
    }

    public synchronized Map getSessionState() {
        return env.getSessionState();
    }

    public synchronized Map getSessionCache() {
        return env.getSessionCache();
    }
}
