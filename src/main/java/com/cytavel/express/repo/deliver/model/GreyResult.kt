/*
 * Holds one nullable flag for the new delivery page, where null means no value was set.
 */
package com.cytavel.express.repo.deliver.model

data class GreyResult(
    var newDeliveryPage: Boolean? = null
)
