/*
 * Two constants that mark a point as either the start or the end.
 */
package com.cytavel.map.sctx.enum_

enum class HLSCTXPointType {
    START, END;
}
