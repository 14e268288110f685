package com.pelvaro.wing.core;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.DeviceInfo;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.types.AccessConditions;

import java.util.Map;

/** What a search or a behaviour knows of the user it works for. */
public interface Context {
    AccessToken getAccessToken(String farmName);

    AccessConditions getAccessConditions();

    DeviceInfo getClientDeviceInfo();

    AccessPrefs getAccessPrefs();

    UserEnvironmentAdaptor getUserEnvironment();

    Map getCache(CacheType cacheType);

    Map getOperationCache();

    Map getScreenCache();
}
