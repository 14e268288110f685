/*
 * Builds text in a sectioned key=value format. Each section name maps to its own ordered map of
 * entries, created on first write. Values can be merged in from another file, and the whole file
 * is written out with CRLF line ends.
 */
package com.pelvaro.wing;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Sections of key=value entries, kept in the order they were first set. */
public class ICAFile {
    private Map sections = new LinkedHashMap();

    public void setValue(String section, String key, String value) {
        // A section is created only when a value is first written to it, so toString never prints
        // an empty section.
        Map entries = (Map) sections.get(section);
        if (entries == null) {
            entries = new LinkedHashMap();
            sections.put(section, entries);
        }
        // Setting an existing key replaces its value but keeps the key's first position, as
        // LinkedHashMap does on re-insert.
        entries.put(key, value);
    }

    public String getValue(String section, String key) {
        Map entries = (Map) sections.get(section);
        return entries == null ? null : (String) entries.get(key);
    }

    /**
     * Writes each entry of other into this file: sections and keys already here keep their place
     * and take the other's value, and new ones are appended in the other's order.
     */
    public void setValues(ICAFile other) {
        for (Iterator s = other.sections.entrySet().iterator(); s.hasNext();) {
            Map.Entry section = (Map.Entry) s.next();
            Iterator e = ((Map) section.getValue()).entrySet().iterator();
            while (e.hasNext()) {
                Map.Entry entry = (Map.Entry) e.next();
                setValue((String) section.getKey(), (String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * Sections A with x=1 and B with y=2 give [A]\r\nx=1\r\n[B]\r\ny=2\r\n, with no blank line
     * between sections.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator s = sections.entrySet().iterator(); s.hasNext();) {
            Map.Entry section = (Map.Entry) s.next();
            sb.append('[').append(section.getKey()).append("]\r\n");
            Iterator e = ((Map) section.getValue()).entrySet().iterator();
            while (e.hasNext()) {
                Map.Entry entry = (Map.Entry) e.next();
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append("\r\n");
            }
        }
        return sb.toString();
    }
}
