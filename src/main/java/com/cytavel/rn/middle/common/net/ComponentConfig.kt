/*
 * Groups a component's name and description with its ApiConfig list, all empty by default.
 */
package com.cytavel.rn.middle.common.net

data class ComponentConfig constructor(
    val name: String = "",
    val description: String = "",
    val apis: List<ApiConfig> = listOf()
)
