/*
 * Lets an owner start and stop a holder's banner autoscroll.
 */
package com.talnemex.smartphone.screens.blocks.banners

interface AutoscrollingBannerViewHolder {
    fun startAutoscroll()
    fun stopAutoscroll()
}
