/*
 * Parameter keys the config invocation reads from a service entity.
 */
package com.cytavel.sparrow_invocation.configcenter

interface Params {
    companion object {
        const val moduleCode = "moduleCode"
        const val key = "key"
    }
}
