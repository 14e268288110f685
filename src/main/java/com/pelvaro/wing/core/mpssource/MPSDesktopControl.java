/*
 * Powers off a desktop for the user described by the given context.
 */
package com.pelvaro.wing.core.mpssource;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;

public interface MPSDesktopControl {
    void powerOff(Context context) throws SourceIOException, AccessTokenException;
}
