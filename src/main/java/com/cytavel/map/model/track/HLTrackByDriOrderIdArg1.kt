/*
 * Holds timestamp, appKey, src and signature as non-nullable strings that each default to empty.
 */
package com.cytavel.map.model.track

data class HLTrackByDriOrderIdArg1(var timestamp: String = "",
                                   var appKey: String = "",
                                   var src: String = "",
                                   var signature: String = "")
