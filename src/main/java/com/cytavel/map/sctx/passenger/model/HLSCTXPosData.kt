/*
 * Holds one location point with its error code, which starts at -1.
 */
package com.cytavel.map.sctx.passenger.model

import com.cytavel.map.sctx.model.position.HLBasePosition

class HLSCTXPosData{
    //定位信息
    var point: HLBasePosition? = null

    //定位错误码
    var errorCode: Int = -1

    //定位错误描述信息
    var errorMsg: String = ""
}
