/*
 * Shared entry point to the configured farms: finds them singly or all together, and runs the
 * token checks, identity fill-in, password change and account lookups that MPSFarm offers for one
 * farm. It also registers global Filters and exposes the engine and the MultiFarmAuthMode setting,
 * which can be read or replaced. WebPNFactory.createWebPN builds it, and user contexts are created
 * on top of it.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.ChangePasswordResult;
import com.pelvaro.wing.types.MultiFarmAuthMode;

import java.util.Collection;
import java.util.Map;

public interface WebPN {
    MPSFarm[] getMPSFarms();

    MPSFarm getMPSFarm(String name);

    AccessTokenValidity checkAccessTokenWithExpiry(AccessToken accessToken) throws SourceIOException;

    AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken sidBasedToken) throws SourceIOException;

    void fillInUserIdentityInfo(SIDBasedToken sidBasedToken) throws SourceIOException;

    ChangePasswordResult changePassword(AccessToken accessToken, String oldPassword, String newPassword)
            throws SourceIOException;

    void addGlobalFilter(Filter filter);

    Component getEngine();

    void setMultiFarmAuthMode(MultiFarmAuthMode mode);

    MultiFarmAuthMode getMultiFarmAuthMode();

    Map getFullAccountInfo(Collection accessTokens) throws SourceIOException;
}
