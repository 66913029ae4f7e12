// Stand-in for Bugsnag's report severities.
package com.bugsnag.android;

public enum Severity {
    ERROR, WARNING, INFO
}
