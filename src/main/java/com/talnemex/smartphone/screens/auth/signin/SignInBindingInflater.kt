/*
 * Stateless singleton function that inflates the sign-in view binding by passing the inflater, the
 * optional parent group and the attach flag unchanged to FragmentSignInBinding.inflate.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talnemex.smartphone.databinding.FragmentSignInBinding

internal object SignInBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentSignInBinding {
    override fun invoke(
        inflater: LayoutInflater,
        group: ViewGroup?,
        attachToParent: Boolean
    ): FragmentSignInBinding = FragmentSignInBinding.inflate(inflater, group, attachToParent)
}
