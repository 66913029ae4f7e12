/*
 * Returns its Boolean argument unchanged, as an identity suspend function.
 */
package com.talnemex.smartphone.screens.main

class OnPostCreatePlayerFlagLambda {
    suspend operator fun invoke(value: Boolean): Boolean {
        return value
    }
}
