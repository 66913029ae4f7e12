/*
 * Wraps the binding class's inflate call as a three-argument function, so the screen's layout
 * binding can be created from an inflater, an optional parent and an attach flag.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talnemex.smartphone.databinding.FragmentVodContentDetailsBinding

private object VodContentDetailsBindingInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, FragmentVodContentDetailsBinding> {

    override fun invoke(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        attachToParent: Boolean
    ) = FragmentVodContentDetailsBinding.inflate(inflater, viewGroup, attachToParent)
}
