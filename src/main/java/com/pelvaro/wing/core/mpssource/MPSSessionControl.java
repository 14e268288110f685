package com.pelvaro.wing.core.mpssource;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;

/** Each call acts on the sessions of the user whose token the context holds for the farm. */
public interface MPSSessionControl {
    boolean disconnectSessions(Context context) throws SourceIOException, AccessTokenException;

    boolean logoffSessions(Context context) throws SourceIOException, AccessTokenException;
}
