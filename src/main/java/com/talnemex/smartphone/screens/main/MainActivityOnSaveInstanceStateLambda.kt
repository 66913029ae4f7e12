/*
 * A singleton function object that returns the constant string onSaveInstanceState on every call.
 */
package com.talnemex.smartphone.screens.main

internal object MainActivityOnSaveInstanceStateLambda : Function0<String> {
    override fun invoke(): String {
        return "onSaveInstanceState"
    }
}
