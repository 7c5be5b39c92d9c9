/*
 * Receives an experiment result, or null whenever the callback request fails.
 */
package com.cytavel.middlemoped.absdk

interface OnResult {

    fun onResult(result: AbResult?)

}
