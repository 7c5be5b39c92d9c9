/*
 * Holds the pay main title and subtitle and the cancel subtitle, each null unless supplied.
 */
package com.cytavel.express.repo.deliver.model

data class PayTitleConfig(
        var payMainTitle: String? = null,
        var paySubtitle: String? = null,
        var cancelSubtitle: String? = null
)
