/*
 * Immutable pair of a mock result and its suspicious type.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.model.entity

data class DetectResult(
    val mockResult: String,
    val suspeciousType: String)
