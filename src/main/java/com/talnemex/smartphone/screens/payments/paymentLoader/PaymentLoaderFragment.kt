/*
 * Acts as a pass-through screen. As soon as its view lifecycle starts, it reads the payment
 * direction argument and forwards to the matching payment screen, removing itself from the back
 * stack.
 */
package com.talnemex.smartphone.screens.payments.paymentLoader

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.talnemex.smartphone.databinding.FragmentPaymentLoaderBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment

class PaymentLoaderFragment :
    MvvmDiFragment<FragmentPaymentLoaderBinding, PaymentLoaderViewModel>(
        createViewBinding = FragmentPaymentLoaderBinding::inflate,
        dataClass = PaymentLoaderViewModel::class
    ) {
    val args: PaymentLoaderFragmentArgs by navArgs()

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // No analytics values are passed here, so the plan and method screens receive null for
        // both.
        args.paymentDirection.navigate(
            findNavController(), popPaymentLoader = true,
        )
    }
}
