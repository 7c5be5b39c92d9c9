/*
 * Mutable holder for remark-dialog tracking fields, each defaulting to an empty string. As a data
 * class it has value equality and copy.
 */
package com.cytavel.hitch.business.publish.view

data class RemarkDialogUbt(var source: String = "",
                           var departure_city: String = "",
                           var destination_city: String = "",
                           var departure_long_address: String ="",
                           var destination_long_address: String = "",
)
