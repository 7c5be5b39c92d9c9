package com.cytavel.ui.model.entity

/**
 * The fonts that HMUITypefacesTool loads, by their path under assets.
 */
enum class TypefacesType(val path: String) {
    DIN_ALTERNATE("DIN-Alternate.ttf")
}
