/*
 * Serializable parameter carrying a toast message, empty by default; Jackson ignores unknown
 * fields.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ToastParam(var toastMsg: String = "") : Serializable
