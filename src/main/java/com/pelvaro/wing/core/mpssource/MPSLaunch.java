/*
 * Turns launch parameters, the user's context and the requested client type into a launch result,
 * which may be a plain or a streamed launch.
 */
package com.pelvaro.wing.core.mpssource;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;

import java.util.Map;

public interface MPSLaunch {
    CommonAppLaunchInfo launch(Map launchParams, Context context, AppLaunchParams appLaunchParams)
            throws SourceIOException, AccessTokenException;
}
