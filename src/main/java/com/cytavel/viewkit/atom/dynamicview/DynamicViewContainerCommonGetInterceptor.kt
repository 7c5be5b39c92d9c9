package com.cytavel.viewkit.atom.dynamicview

/**
 * Lets the owner of a HLPHDynamicViewContainer rewrite the params a DSL view calls native with.
 */
interface DynamicViewContainerCommonGetInterceptor {
    fun dynamicViewContainerDslCallNativeInterceptParams(params: Map<String, Any>): Map<String, Any>
}
