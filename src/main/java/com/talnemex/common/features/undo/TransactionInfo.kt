/*
 * Marker type for the payload that describes a pending undoable transaction.
 */
package com.talnemex.common.features.undo

interface TransactionInfo
