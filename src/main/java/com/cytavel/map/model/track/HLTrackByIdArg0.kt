package com.cytavel.map.model.track

/**
 * ClassName : HLTrackByIdArg0
 * Description : param entity item
 */
data class HLTrackByIdArg0(var trackId: String? = "",
                        var bizType: String? = "",
                        var correctionResult: String? = "")
