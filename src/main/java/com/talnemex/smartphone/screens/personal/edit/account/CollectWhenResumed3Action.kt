package com.talnemex.smartphone.screens.personal.edit.account

fun collectWhenResumed3Action(
    onErrorOrPhoneChanged: () -> Unit
): suspend (String?) -> Unit {
    // Every emission, null included, triggers the callback.
    return { phone ->
        onErrorOrPhoneChanged()
    }}
