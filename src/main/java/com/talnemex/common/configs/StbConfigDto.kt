/*
 * Nests the push connection settings under the JSON key mqtt.
 */
package com.talnemex.common.configs

data class StbConfigDto(val mqtt: PushConfigDto)
