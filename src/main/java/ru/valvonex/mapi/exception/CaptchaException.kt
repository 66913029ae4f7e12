/*
 * An ApiException subtype that also keeps a private isPivi flag.
 */
package ru.valvonex.mapi.exception

import ru.valvonex.mapi.RequestRetrier

class CaptchaException @JvmOverloads constructor(errorContainer: RequestRetrier.MapiErrorContainer,
        private val isPivi: Boolean) : ApiException(errorContainer) {
}
