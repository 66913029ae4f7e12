/*
 * Combines the downloadable contract with id-and-slug identity for content detail types.
 */
package com.talnemex.common.features.downloads

import com.talnemex.difflist.WithIdAndSlug

interface ContentDetails: Downloadable, WithIdAndSlug
