/*
 * An IOException subtype built only from a wrapped cause throwable.
 */
package com.talnemex.common.api.offline

import java.io.IOException

class OfflineError(cause: Throwable) : IOException(cause)
