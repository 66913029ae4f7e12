/*
 * Leaves the adapter builder untouched, so horizontal cards use its default setup.
 */
package com.talnemex.smartphone.screens

import com.talnemex.difflist.DiffAdapterFactory

internal object HorizontalCardsBuilderConfig :
    (DiffAdapterFactory.Builder<Unit>) -> Unit by {}
