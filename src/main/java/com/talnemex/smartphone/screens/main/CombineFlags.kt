/*
 * Yields true when switched is set, or when open is set and never is not.
 */
package com.talnemex.smartphone.screens.main

internal suspend fun combineFlags(
    open: Boolean,
    switched: Boolean,
    never: Boolean,
    noConn: Boolean,
) = (open && !never) || switched
