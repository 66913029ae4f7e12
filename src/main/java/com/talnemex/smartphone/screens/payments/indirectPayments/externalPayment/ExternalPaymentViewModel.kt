/*
 * An empty view model, supplied as the fragment's required view model type.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.externalPayment

import androidx.lifecycle.ViewModel

class ExternalPaymentViewModel : ViewModel()
