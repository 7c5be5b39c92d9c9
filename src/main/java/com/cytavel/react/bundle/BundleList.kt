/*
 * A list of bundle metadata together with the source it came from.
 */
package com.cytavel.react.bundle

import com.cytavel.react.bundle.meta.BundleInfo

data class BundleList(
    val data: List<BundleInfo>,
    val source: BundleListSource,
)
