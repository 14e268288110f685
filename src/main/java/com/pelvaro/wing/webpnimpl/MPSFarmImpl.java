/*
 * Wraps one Source as an MPSFarm and forwards token checks, identity fill-in, password changes,
 * name lookup and full account info requests straight to it. The wrapper keeps no other state, so
 * each call's result and any SourceIOException come from the wrapped source as it returns or
 * throws them.
 */
package com.pelvaro.wing.webpnimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.types.ChangePasswordResult;
import com.pelvaro.wing.webpn.MPSFarm;

import java.util.Collection;
import java.util.Map;

final class MPSFarmImpl implements MPSFarm
{
    private Source source = null;

    public MPSFarmImpl(Source source)
    {
        // Rejecting null here lets every forwarding method below use source without a check,
        // because the field is only assigned in this constructor.
        if ( source == null )
        {
            throw new IllegalArgumentException("source must be non-null");
        }

        this.source = source;
    }
    
    public AccessTokenValidity checkAccessTokenWithExpiry(AccessToken accessToken) throws SourceIOException
    {
        return source.checkAccessTokenWithExpiry(accessToken);
    }    

    public AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken sidBasedToken) throws SourceIOException
    {
        return source.checkAccessTokenWithAccountInfo(sidBasedToken);
    }    

    public void fillInUserIdentityInfo(SIDBasedToken sidBasedToken) throws SourceIOException
    {
        source.fillInUserIdentityInfo(sidBasedToken);
    }

    public ChangePasswordResult changePassword(AccessToken accessToken, String oldPassword, String newPassword) throws SourceIOException
    {
        return source.changePassword(accessToken, oldPassword, newPassword);
    }

    public String getName()
    {
        return source.getName();
    }

    public Map getFullAccountInfo(Collection accessTokens) throws SourceIOException
    {
        return source.getFullAccountInfo(accessTokens);
    }

}
