package com.talnemex.tv.guide.core.data

typealias Interval = com.talnemex.common.content.events.Interval
