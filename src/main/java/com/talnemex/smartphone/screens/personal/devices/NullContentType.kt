/*
 * Gives every item a null content type, whatever the item is.
 */
package com.talnemex.smartphone.screens.personal.devices

private object NullContentType : Function1<Any, Nothing?> {
    override fun invoke(it: Any) = null
}
