/*
 * Lists the driver-auth H5 interaction calls, obtained through
 * IDriverAuthBusinessService.getDriverAuthMethodService. Unlike IDriverAuthCommonMethod, every
 * method returns Unit and takes both ServiceCallContext and JsCallProto as nullable, so an
 * implementation must check both for null and has no return value to report whether it handled the
 * call. All sixteen methods share that one signature, and openFaceLiveness here is a separate
 * method from openFaceLiveness2 in IDriverAuthCommonMethod.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * 司机认证h5交互方法
 */
interface IDriverAuthMethodService {

    /**
     * The one method here without a doc comment; like the rest, it must accept a null context and
     * a null call proto and gives nothing back to its caller.
     */
    fun startRouteAddress(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 打开邀请码弹窗
     */
    fun openInviteCodeDialog(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 微信分享
     */
    fun shareToWechat(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 人脸活体
     */
    fun openFaceLiveness(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 车型选择
     */
    fun selectCarType(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 拍照
     */
    fun takePhoto(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 获取位置
     */
    fun getLocation(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 获取渠道
     */
    fun getChannel(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 完成
     */
    fun finish(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 获取服务类型
     */
    fun getServiceType(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 录音
     */
    fun startRecord(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 关闭录音
     */
    fun stopRecord(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 发送日志
     */
    fun sendLog(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 获取厂商推送token
     */
    fun getVendorPushToken(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 网络推送
     */
    fun networkPush(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

    /**
     * 分享
     */
    fun share(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto?)

}
