/*
 * Holds a nullable competitor id and score, which only this class can set.
 */
package com.talnemex.v3.dto

class MatchResultDto {
    var competitor_id: String? = null
        private set
    var score: Int? = null
        private set
}
