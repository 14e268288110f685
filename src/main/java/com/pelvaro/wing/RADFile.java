/*
 * Keeps flat key=value entries in first-set order and writes them out as CRLF-ended lines, with no
 * sections.
 */
package com.pelvaro.wing;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** key=value entries, kept in the order they were first set. */
public class RADFile {
    private Map values = new LinkedHashMap();

    public void setValue(String key, String value) {
        // Setting a key again replaces its value but keeps the key's first position.
        values.put(key, value);
    }

    public String getValue(String key) {
        return (String) values.get(key);
    }

    /**
     * Keys a=1 then b=2 give a=1\r\nb=2\r\n; a file with no entries gives the empty string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
