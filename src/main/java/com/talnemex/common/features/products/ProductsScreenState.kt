/*
 * Holds the list of products shown on a products screen.
 */
package com.talnemex.common.features.products

import com.talnemex.common.content.purchasableContent.Purchasable

data class ProductsScreenState(val products: List<Purchasable.Product>)
