package com.cytavel.map.sctx.dri.model

/**
 * The driver order that the running navigation belongs to.
 */
class HLSCTXDriOrderEntity {
    var originDriverOrderId: String = ""
}
