package com.talnemex.analytics

import java.io.Serializable

/** The video quality that a purchase gives. */
enum class PurchaseResolution(val value: String) : Serializable {
    SD("sd"),
    HD("hd"),
    UHD("uhd")
}
