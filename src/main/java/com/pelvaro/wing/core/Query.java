/*
 * Holds attribute conditions in insertion order and tests a resource against each in turn;
 * addCondition returns the query itself, so calls can be chained.
 */
package com.pelvaro.wing.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Conditions of the form "this attribute has one of these values", all of which must hold. */
public class Query {
    private Map conditions = new LinkedHashMap();

    public Query addCondition(String attribute, String[] values) {
        // A second condition on the same attribute replaces the first rather than adding to it.
        conditions.put(attribute, Arrays.asList(values));
        return this;
    }

    /**
     * A query with no conditions matches every resource.
     */
    public boolean matches(Resource resource) {
        for (Iterator i = conditions.entrySet().iterator(); i.hasNext();) {
            Map.Entry condition = (Map.Entry) i.next();
            Object value = resource.getAttribute((String) condition.getKey());
            // A String[] attribute passes if any element is listed; any other value, such as
            // Boolean.TRUE, is compared by its toString, here "true". A missing attribute gives
            // one null candidate, which never matches.
            Object[] candidates = value instanceof String[] ? (Object[]) value : new Object[] { value };
            if (!accepts((List) condition.getValue(), candidates)) {
                return false;
            }
        }
        return true;
    }

    private static boolean accepts(List values, Object[] candidates) {
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i] != null && values.contains(candidates[i].toString())) {
                return true;
            }
        }
        return false;
    }
}
