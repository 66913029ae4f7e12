/*
 * Reads a fragment's arguments as a non-null Bundle.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Null arguments throw IllegalStateException instead of returning null.
 */
internal val Fragment.paymentMethodsNavArgs: Bundle
    get() = arguments ?: throw IllegalStateException("Fragment $this has null arguments")
