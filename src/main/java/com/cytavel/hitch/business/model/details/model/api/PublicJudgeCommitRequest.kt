/*
 * Body that submits the user's chosen review problem for an order; it extends no base model, and
 * each field is nullable and starts null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * problemType and userType use opposite codes: 1 means driver in problemType but passenger in
 * userType.
 */
@ActionValue("public.judge.commit")
class PublicJudgeCommitRequest {
    /**
     *	订单Guid
     */
    var orderGuid: String? = null
    /**
     *  用户选中问题的对应下标
     */
    var problemChoiceIndex: Int? = null
    /**
     *	问题Id
     */
    var problemGuid: String? = null
    /**
     *  用户选中问题的描述
     */
    var problemChoiceDesc: String? = null
    /**
     *  问题主体，1:司机，2:乘客
     */
    var problemType: Int? = null
    /**
     *  当前登录用户的类型1为乘客，2为司机
     */
    var userType: Int? = null

}
