/*
 * Holds the details of one transfer as mapped from JSON, with every field defaulted so that absent
 * keys fall back to zero or empty strings.
 */
package com.cytavel.hitch.business.im.transfer.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Fields in the response that have no matching property here are skipped instead of making
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TransferDetailResult(
    /**
     * 头像Index
     */
    var avaterIndex : Int = 0,

    /**
     * 昵称
     */
    var nickName : String = "",

    /**
     * 转账金额
     */
    var amount : Int = 0,

    /**
     * 状态
     */
    var status : String = "",

    /**
     * 转账方式
     */
    var paymentType : String = "",

    /**
     * 转账说明
     */
    var remark : String = "",

    /**
     * 转账订单
     */
    var transferGuid : String = "",

    /**
     * 转账时间
     */
    var transferTime : String = "",

    /**
     * 角色
     */
    var role : Int = 0)
