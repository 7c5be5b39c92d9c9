/*
 * Holds a single integer status, which is zero unless set.
 */
package com.cytavel.map.sctx.model.order

data class HLUpdateOrderEntity(var status: Int = 0)
