/*
 * Holds no state; it only supplies the view model type the loader fragment requires.
 */
package com.talnemex.smartphone.screens.payments.paymentLoader

import androidx.lifecycle.ViewModel

class PaymentLoaderViewModel : ViewModel() {
}
