/*
 * Lets code in the events package use the guide core's Interval type under a local name.
 */
package com.talnemex.common.content.events

typealias Interval = com.talnemex.tv.guide.core.data.Interval
