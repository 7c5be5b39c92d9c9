/*
 * Payment component payload read from JSON with status, channel, credential and orders; unknown
 * fields are ignored.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ComponentData : Serializable {
	var status: String = ""
	var state: String = ""
	var guid: String = ""
	var originUrl: String = ""
	var channel: String = ""
	var payFailMsg: String? = ""
	var credential: CredentialData? = null
	/**
	 * Typed as Any, so Jackson fills it with whatever structure the JSON holds.
	 */
	var extension: Any? = null
	var orders: List<OrderInfoBean>? = null
	var extra: Map<String, String>? = null
}
