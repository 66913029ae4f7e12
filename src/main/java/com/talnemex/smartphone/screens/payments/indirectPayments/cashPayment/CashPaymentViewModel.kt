/*
 * Holds no state or logic, and serves only as the fragment's view model type.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.cashPayment

import androidx.lifecycle.ViewModel

class CashPaymentViewModel : ViewModel()
