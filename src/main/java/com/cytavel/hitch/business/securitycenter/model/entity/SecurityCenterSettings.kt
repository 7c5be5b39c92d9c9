/*
 * Titled group of SettingItem entries; the list defaults to null.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

data class SecurityCenterSettings(
        var title: String? = "",
        var setList: List<SettingItem>? = null)
