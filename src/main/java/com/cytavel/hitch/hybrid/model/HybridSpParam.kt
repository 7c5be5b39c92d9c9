/*
 * Pairs a key with an untyped, nullable value; the key defaults to empty and unknown JSON fields
 * are ignored.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * H5存LocalSpUtil的参数
 */
class HybridSpParam(
    var spKey: String = "",
    var spValue: Any? = null
): Serializable
