/*
 * Immutable film OCR result: describes defaults to an empty list, ocrType to 101, others to null.
 */
package com.cytavel.express.repo.driverAuth.model

data class FilmOcrGreyReps(
    val describes: List<String>? = ArrayList(),
    val ocrCardName: String? = null,
    val ocrType: Int = 101,
    val url: String? = null,
    val describeName: String? = null,
    val registerDescribe: String? = null
)
