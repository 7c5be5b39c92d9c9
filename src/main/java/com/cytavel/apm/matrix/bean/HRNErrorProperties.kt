/*
 * Holds an error's type, stack and message, each nullable and defaulting to empty.
 */
package com.cytavel.apm.matrix.bean

data class HRNErrorProperties(
    val type: String? = "",
    val stack: String? = "",
    val errorMessage: String? = ""
)
