/*
 * Mutable holder for an optional invoice URL and a help flag.
 */
package com.cytavel.business.order.model

data class InvoiceConfig constructor(
    var invoiceUrl: String? = null,
    var helpFlag: Boolean = false
)
