/*
 * Bundles a permission type with its permission list, hint text and rationale text.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

data class PermissionConfig(val permissionType: PermissionType?) {
    var permissions: ArrayList<String>? = null
    var hint: String? = null
    var rationale: String? = null
}
