/*
 * Fans a query out over an array of providers and merges their resources, in provider order, into
 * one result whose status is the worst any provider reported or caused.
 */
package com.pelvaro.wing.core;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.SourceIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks each provider in turn and joins what they find. A provider that fails makes the result
 * partial; the search fails only when every provider did.
 */
public class Engine implements Provider {
    private Provider[] providers;

    public Engine(Provider[] providers) {
        // A null array is treated as empty, so findResources then returns an empty OK result
        // instead of failing.
        this.providers = providers == null ? new Provider[0] : providers;
    }

    public QueryResult findResources(Query query, Context context)
            throws SourceIOException, AccessTokenException {
        List resources = new ArrayList();
        int status = QueryResult.OK;
        SourceIOException failure = null;
        int failures = 0;

        for (int i = 0; i < providers.length; i++) {
            try {
                QueryResult qr = providers[i].findResources(query, context);
                resources.addAll(Arrays.asList(qr.getResources()));
                // Statuses rise OK < PARTIAL_TEMP < PARTIAL_PERSISTENT, so max keeps the worst; a
                // PARTIAL_PERSISTENT answer stays so even if a later provider fails.
                status = Math.max(status, qr.getStatus());
            } catch (SourceIOException x) {
                failure = x;
                failures++;
                status = Math.max(status, QueryResult.PARTIAL_TEMP);
            }
        }

        // With three providers of which two fail, the result holds the third's resources and is at
        // least PARTIAL_TEMP; only when all three fail is the last failure rethrown.
        if (failures > 0 && failures == providers.length) {
            throw failure;
        }
        return new QueryResult((Resource[]) resources.toArray(new Resource[0]), status);
    }
}
