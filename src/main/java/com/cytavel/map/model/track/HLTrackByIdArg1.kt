package com.cytavel.map.model.track

/**
 * ClassName : HLTrackByIdArg1
 * Description : param entity item
 */
data class HLTrackByIdArg1(var timestamp: String = "",
                        var appKey: String = "",
                        var src: String = "",
                        var signature: String = "")
