/*
 * A source of resources: answers a query, for a user's context, with resources and a status.
 */
package com.pelvaro.wing.core;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;

public interface Provider extends Component {
    QueryResult findResources(Query query, Context context) throws SourceIOException, AccessTokenException;
}
