package com.cytavel.userbundle.scsshow.model.entity

import android.content.Intent

import org.codehaus.jackson.annotate.JsonIgnore

/**
 * 通用结果页的内容: what SuccessShowMsgActivity shows (0 and empty mean unset) and the log events it
 * sends. The page takes it as JSON; its three Intents travel beside the JSON as extras.
 */
data class SuccessShowInfo(
    var title: String? = null,
    var iconResId: Int = 0,
    var subTitle: String? = null,
    var subTitleColor: Int = 0,
    var message: String? = null,
    var isShowMessageLeftDrawable: Boolean = false,
    var messageColor: Int = 0,
    var messageTextSize: Int = 0,
    var confirmMsg: String? = null,
    var isShowConfirm: Boolean = false,
    var jumpDetail: String? = null,
    var jumpClick: String? = null,
    var requestCode: Int = 0,
    var pageLogEvent: String? = null,
    var messageClickLogEvent: String? = null,
    var confirmClickLogEvent: String? = null,
    @get:JsonIgnore @set:JsonIgnore var messageIntent: Intent? = null,
    @get:JsonIgnore @set:JsonIgnore var successShowIntent: Intent? = null,
    @get:JsonIgnore @set:JsonIgnore var jumpClickIntent: Intent? = null
)
