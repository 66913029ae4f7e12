/*
 * Builds a phone handler that ignores the value and only runs the callback.
 */
package com.talnemex.smartphone.screens.personal.edit.account

fun phoneChangedAction(
    onErrorOrPhoneChanged: () -> Unit
): suspend (String?) -> Unit {
    return { phone ->
        onErrorOrPhoneChanged()
    }}
