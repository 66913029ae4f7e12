// Stand-in for a Bugsnag error report: the error, its severity and its metadata tabs.
package com.bugsnag.android;

import java.util.HashMap;
import java.util.Map;

public class Event {
    final Throwable error;
    final Map<String, Map<String, Object>> metadata = new HashMap<>();
    Severity severity = Severity.WARNING;

    Event(Throwable error, Map<String, Map<String, Object>> clientMetadata) {
        this.error = error;
        for (Map.Entry<String, Map<String, Object>> tab : clientMetadata.entrySet()) {
            metadata.put(tab.getKey(), new HashMap<>(tab.getValue()));
        }
    }

    public void addMetadata(String section, String key, Object value) {
        Map<String, Object> tab = metadata.get(section);
        if (tab == null) {
            tab = new HashMap<>();
            metadata.put(section, tab);
        }
        tab.put(key, value);
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }
}
