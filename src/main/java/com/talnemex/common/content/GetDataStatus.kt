/*
 * Remembers the last value passed in and classifies each call by equals as first, changed or
 * repeated.
 */
package com.talnemex.common.content

class GetDataStatus {
    private var data: Any? = EMPTY
    operator fun invoke(data: Any?): DataStatus {
        return if (this.data == EMPTY) {
            this.data = data
            DataStatus.INIT
        } else if  (this.data != data) {
            this.data = data
            DataStatus.CHANGED
        } else {
            DataStatus.SAME
        }
    }

    /**
     * Private sentinel, so that even a first null yields INIT.
     */
    private object EMPTY
}
