/*
 * Holds a picture URL, a cross-business type and a jump URL; each is nullable and defaults to
 * null.
 */
package com.cytavel.platform.scan.internal.publicity.api.model

data class PublicityEntity(
        var picUrl:String? = null,//图片
        var crossBizType:String? = null,                 //跨租车子跳转
        var jumpUrl:String? = null                       //跨租车url
)
