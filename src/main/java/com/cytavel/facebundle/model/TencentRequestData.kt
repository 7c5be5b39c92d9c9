/*
 * Parameters for a verification order, including video key and IV; every field is non-null.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the parse, and missing ones fall back to empty
 * strings, false or zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TencentRequestData(
    val appId: String = "",
    val version: String = "",
    val nonce: String = "",
    val userId: String = "",
    val sign: String = "",
    val orderNo: String = "",
    val uploadImage: Boolean = false,
    val videoMode: Int = 0,
    val videoPublicKey: String = "",
    val videoEncryptIV: String = "",
) : Serializable
