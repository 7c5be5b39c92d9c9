/*
 * Data class keyed on version; hitResult is declared outside the constructor, so equals and copy
 * ignore it.
 */
package com.cytavel.hitch.business.main.common.model.entity

data class VersionArgs(
    var version: String = ""
) {
    var hitResult: String = ""
}
