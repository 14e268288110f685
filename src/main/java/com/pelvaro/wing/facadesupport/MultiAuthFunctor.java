package com.pelvaro.wing.facadesupport;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.webpn.MPSFarm;

/** One farm's part of a token check that several farms answer. */
public abstract class MultiAuthFunctor {
    protected MPSFarm farm;

    public MultiAuthFunctor(MPSFarm farm) {
        this.farm = farm;
    }

    public abstract AccessTokenValidity Invoke(AccessToken token) throws SourceIOException;
}
