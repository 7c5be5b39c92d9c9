/*
 * Holds a tab's visibility flag, hidden by default, and an optional icon link.
 */
package com.cytavel.atlas.business.portal.model.entity

data class FamilyConfig(
    var showTab: Boolean = false,
    var iconLink: String? = ""
)
