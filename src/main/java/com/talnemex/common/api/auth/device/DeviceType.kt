package com.talnemex.common.api.auth.device

/**
 * Available device types
 *
 * @property value the string representation
 */
enum class DeviceType(val value: String) {
    /**
     * Mobile device like a smartphone
     */
    MOBILE("mobile"),

    /**
     * Tablet
     */
    TABLET("tablet"),

    /**
     * Set top box
     */
    STB("stb"),

    /**
     * Smart TV
     */
    SMARTTV("smarttv"),

    /**
     * Any other type if it is not possible to calculate the type
     */
    OTHER("other")
}
