/*
 * Wraps the generated binding inflate call as a plain function value taking inflater, optional
 * parent and attach flag.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talnemex.smartphone.databinding.ItemSeasonBlockBinding

private object ItemSeasonBlockInflater : (LayoutInflater, ViewGroup?, Boolean) -> ItemSeasonBlockBinding {
    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemSeasonBlockBinding.inflate(layoutInflater, parent, attachToParent)
}
