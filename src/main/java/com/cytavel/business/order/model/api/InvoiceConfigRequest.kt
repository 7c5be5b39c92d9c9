/*
 * Action-tagged request model with no fields of its own, for invoice configuration.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.invoice.config")
class InvoiceConfigRequest:BaseApiModel()
