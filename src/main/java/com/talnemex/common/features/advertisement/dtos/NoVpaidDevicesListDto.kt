/*
 * Plain holder of three nullable string lists, one each for device models, manufacturers and
 * types.
 */
package com.talnemex.common.features.advertisement.dtos

class NoVpaidDevicesListDto(
    val models: List<String>?,
    val manufacturers: List<String>?,
    val types: List<String>?
)
