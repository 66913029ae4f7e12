// Stand-in for firebase-analytics-ktx's ParametersBuilder (not served by the registry).
package com.google.firebase.analytics.ktx

import android.os.Bundle
import androidx.core.os.bundleOf

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: Any?) {
        bundle.putAll(bundleOf(key to value))
    }
}
