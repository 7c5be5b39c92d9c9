/*
 * Pairs an action string, empty by default, with an optional Result.
 */
package com.cytavel.hitch.hybrid.model

class CommonHybridToNativeData {
    var data: Result? = null
    var action: String = ""
}
