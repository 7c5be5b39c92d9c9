/*
 * Recording and upload callbacks keyed by order id; each has an empty default body, so
 * implementers override only the ones they need.
 */
package com.cytavel.middle.securitycenter.audiorecord

interface SCAudioListener{
    fun onRecordStart(orderId:String){}
    fun onRecordPause(orderId: String){}
    fun onRecordStop(orderId: String){}
    fun onRecordError(orderId: String,errorCode:Int,errorMsg:String){}
    fun onUploadFail(orderId: String?,errorCode: Int,errorMsg:String){}
    fun onUploadComplete(orderId: String,title:String?,content:String?){}
}
