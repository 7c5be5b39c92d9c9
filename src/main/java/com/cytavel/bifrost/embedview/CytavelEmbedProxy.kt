/*
 * Answers the mini-app runtime's embed-view lookups from a static type-to-class map that the
 * companion functions fill and clear.
 */
package com.cytavel.bifrost.embedview

import com.mpaas.mriver.integration.embed.RVEmbedProxy

class CytavelEmbedProxy : RVEmbedProxy {
    override fun getEmbedViewClass(type: String?): Class<*>? {
        // Unregistered types yield null.
        return embedMap[type]
    }


    companion object {
        var embedMap = hashMapOf<String?, Class<*>>()

        fun addRegisterEmbedView(type: String?, kClass: Class<*>) {
            embedMap[type] = kClass
        }

        fun removeRegisterEmbedView(type: String?) {
            embedMap.remove(type)
        }
    }
}
