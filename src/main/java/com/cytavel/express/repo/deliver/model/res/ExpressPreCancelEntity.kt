package com.cytavel.express.repo.deliver.model.res

import java.io.Serializable

// 预取消信息
class ExpressPreCancelEntity(
    // 当前阶段：1，赔付阶段 ；2，免费阶段
    var timeType: Int = 0,
    // 取消类型：1，免赔取消 ；2，赔付取消 ；3，无责撤销 ; （司机超时未应答）1，免赔取消 ；4，有责（赔付）取消
    var cancelType: Int = 0,
    // 责任判定 ：1，跑单司机责任；2，货主责任
    var blameOwnerType: Int = 0,
    // 司机是否有效到达 ：1，有效到达； 2，无效到达
    var driverValidArrive: Int = 0,
    // 赔付金额
    var blameAmount: String?=null,
    // 是否迟到大王，货主迟到0（增加提示）,否则1(不增加提示）
    var latecomer: Int = 0,
    // 取消原因和二级原因
    var cancelReasonList: ArrayList<String>? = ArrayList(),
    // 确认取消弹窗
    var makeSureCancelTips: ExpressCancelTipsEntity? = null

) : Serializable
