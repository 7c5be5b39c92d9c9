/*
 * Contract that decides, by page name, whether a page is allowed.
 */
package com.teldatro.cti.core

interface CTICommonFunctionPageProtocol {
    fun isPageAllowed(pageName: String): Boolean
}
