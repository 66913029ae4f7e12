/*
 * Holds one product feature's name, which may be null.
 */
package com.talnemex.common.content.products.dtos

data class ProductFeatureDto(val name: String?)
