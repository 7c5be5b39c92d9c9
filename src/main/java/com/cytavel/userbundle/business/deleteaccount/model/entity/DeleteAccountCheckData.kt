/*
 * Holds a serializable delete-account check reply: a numeric code defaulting to 101, a message,
 * and three URL or token strings defaulting to empty.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import java.io.Serializable

class DeleteAccountCheckData : Serializable{
    /**
    * 验证类型，默认101
    */
    var code: Int = 101

    /**
    * 对应携带的msg信息
    */
    var msg: String = ""

    /**
    * 跳转到h5注销
    */
    var redirectUrl: String = ""
    /**
     * 跳转到h5注销
     */
    var authToken: String = ""
    /**
     * 跳转到h5注销
     */
    var authUrl: String = ""
}
