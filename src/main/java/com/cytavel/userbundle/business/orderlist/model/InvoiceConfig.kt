package com.cytavel.userbundle.business.orderlist.model

/**
 * 发票配置参数
 */
data class InvoiceConfig(
	// 发票链接
	var invoiceUrl: String? = null,
	var helpFlag: Boolean = false
)
