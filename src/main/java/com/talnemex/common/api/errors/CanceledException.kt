package com.talnemex.common.api.errors

import java.io.IOException

/** A call that was cancelled rather than lost to the network. */
class CanceledException : IOException("Canceled")
