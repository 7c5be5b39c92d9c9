/*
 * Request body naming its operation in a plain action field instead of an @ActionValue annotation.
 */
package com.cytavel.middle.securitycenter.net.request

/**
 * 根据司机id获取录音状态
 */
class GetSoundStatusByDriverIdRequest {

    var action : String = "eco.getSoundStatusByDriverId"
}
