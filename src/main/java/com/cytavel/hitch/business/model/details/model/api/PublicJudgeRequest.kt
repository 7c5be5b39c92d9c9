package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * 互评信息查询请求
 */
@ActionValue("public.judge.getProblem")
class PublicJudgeRequest(var orderGuid: String? = "",
                         /**
                          * 当前登录用户的类型1为乘客，2为司机
                          */
                         var userType: Int? = 1)
