/*
 * Subclasses SchemeConfig with no overrides, adding only an empty companion object.
 */
package com.cytavel.map.navigator.scheme

import com.cytavel.bundlelibrary.scheme.SchemeConfig

class NaviSchemeConfig : SchemeConfig() {
    companion object
}
