/*
 * Pairs a grey key with its boolean result, defaulting to empty and false.
 */
package com.cytavel.mapcommon.net.model

data class CommonGrayEntity(
        var greyKey: String = "",
        var greyResult: Boolean = false
)
