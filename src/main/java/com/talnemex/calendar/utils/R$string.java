/*
 * Declares five constant integer identifiers, one for each named string entry, with no behaviour
 * of its own.
 */
package com.talnemex.calendar.utils;

public final class R$string {
    
    
    /**
     * These are compile-time constants, so using classes inline the numbers and must be recompiled
     * if a value changes.
     */
    public static final int calendar_excuses = 2131951756;
    
    
    public static final int deeplink_scheme = 2131951982;
    
    
    public static final int deeplink_web_host = 2131951983;
    
    
    public static final int deeplink_web_scheme = 2131951984;
    
    
    public static final int watch_item = 2131953287;
}
