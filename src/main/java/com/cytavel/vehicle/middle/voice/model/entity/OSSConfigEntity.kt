/*
 * Object-storage access settings: key id and secret, a security token whose expiry is kept as an
 * unparsed string, and the default bucket name.
 */
package com.cytavel.vehicle.middle.voice.model.entity

class OSSConfigEntity {
    /**
     * AccessKeyId
     */
    var accessKeyId: String? = null

    /**
     * AccessKeySecret
     */
    var accessKeySecret: String? = null

    /**
     * Token凭证
     */
    var securityToken: String? = null

    /**
     * Token有效期截止时间
     */
    var expiration: String? = null

    /**
     * 默认bucketName
     */
    var bucketName: String? = null
}
