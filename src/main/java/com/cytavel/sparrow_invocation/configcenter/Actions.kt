/*
 * Action names accepted by the config invocation service.
 */
package com.cytavel.sparrow_invocation.configcenter

interface Actions {
    companion object {
        const val keyValues = "valuesForKey"
        const val allKeyValues = "allKeyValues"
    }
}
