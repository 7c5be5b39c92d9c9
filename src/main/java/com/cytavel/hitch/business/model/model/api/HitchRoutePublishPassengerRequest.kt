/*
 * Gathers what a passenger pre-order needs: start and end coordinates, area and city codes, POI
 * ids and reverse-geocode data, planned time with time-window limits, passenger count and price,
 * pooling choices, thanks-fee and highway-fee settings, and agent-call details. Most fields are
 * nullable and start null, but several have fixed defaults: journeyType starts at 1; endAddrType,
 * startAddrType, comfortType, bearHighWayFeeType and the earliest-time and interval fields start
 * at 0; startIsRecommend, hasThroughHighway, departureSoon and agentCall start false;
 * currentInitTime and agentMobile are non-null strings. Pooling fields such as selectedPublish,
 * driverOrLineGuid and poolStatus are set independently, and the class does not check that they
 * agree.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchReGeoInfo
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The annotation binds the class to the pre-order action name, and ignoreUnknown makes Jackson
 * skip JSON properties that have no matching field here instead of failing.
 */
@ActionValue("hitch.passenger.preOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRoutePublishPassengerRequest : HitchApiModel() {

    /**
     * 0 :默认新流程, 1 :可用的司机列表/其他动作
     */
    var actionType: Int? = null

    /**
     * 每个号码的档案配置（关联AddrRefInfo）
     */
    var addrSign: String? = null

    /**
     * 结束地址adCode
     */
    var endAdCode: String? = null

    /**
     * 结束地址cityCode
     */
    var endCityCode: String? = null

    /**
     * 结束地址纬度
     */
    var endLat: String? = null

    /**
     * 结束地址经度
     */
    var endLon: String? = null

    /**
     * 是否接单（不传默认为立即发单类型）
     */
    var instantType: Int? = null

    /**
     * 结束目的地采纳的推荐点GUID
     */
    var journeyLineId: String? = null

    /**
     * 发单流程提供方式 0 出发行程 1 顺风车前端选择 2 未使用 3 发单三次弹框 4 百度大脑结果 , 5是APP推送Push, 6是车服务内部 , 7是车务内分享Share
     */
    var pageSource: String? = null

    /**
     * 乘客人数
     */
    var passengerCount: Int? = null

    /**
     * 乘客发单价格
     */
    var passengerPrice: Int? = null

    /**
     * 计划出发时间， 时间戳
     */
    var planStartTime: String? = null

    /**
     * 拼成功后获取的拼车车主段的singleOrderGuid
     */
    var driverOrLineGuid: String? = null

    /**
     * 拼车司机信息
     */
    var driverOrLineType: String? = null

    /**
     * 选择的拼车司机发单信息
     */
    var selectedPublish: List<SelectedPublish>? = null

    /**
     * 短途拼换成乘客的订单号
     */
    var oldPaxOrderGuid: String? = null

    /**
     * 乘客选择拼车模式
     */
    var poolStatus: Int? = null

    /**
     * 是否取消选择长途拼车
     */
    var cancelSelectLongDistancePool: Boolean? = null

    /**
     * 是否选择同意协议（非必传
     */
    var agreeProtocol: Int? = null

    /**
     * 如果起点命了托底推荐的返回 false
     */
    var startIsRecommend: Boolean = false

    /**
     * 结束目的地后台查出来的
     */
    var endAddrType: Int = 0

    /**
     * 起点POI的id
     */
    var startPoiId: String? = null

    /**
     * 终点POI的id
     */
    var endPoiId: String? = null

    /**
     * 起点短地址、长地址、商圈编码，终点短地址、长地址、商圈编码
     */
    var startShortAddr: String? = null
    /**
     * endShortAddr and the four fields after it fall under the shared comment above
     * startShortAddr; each is a separate nullable string, so setting a start value leaves its end
     * counterpart null.
     */
    var endShortAddr: String? = null
    var startLongAddr: String? = null
    var endLongAddr: String? = null
    var startBizArea: String? = null
    var endBizArea: String? = null

    /**
     * 预估请求唯一码
     */
    var valuatePageId: String? = null

    /**
     * 谢意费类型
     */
    var thanksFeeType: String? = null

    /**
     * 可选值（notInput未输入 否则取对应的值即可）
     */
    var thanksFee: Int? = null

    /**
     * 端显示场景（useCoupon使用优惠券 buySkView购买拉单 waitResponseView等待回应的界面 couponViewWaitRepo优惠券待取消的界面
     * curContent：当前谢意费，默认为0  useCoupon couponViewWaitRepo 提价界面不需要传）
     */
    var thanksFeeSceneType: String? = null

    /**
     * 是否选择高速路费
     */
    var bearHighWayFeeType: Int = 0

    /**
     * 是否途经高速
     */
    var hasThroughHighway: Boolean = false

    /**
     * 端传入adSource
     */
    var adSource: Int? = null

    /**
     * 是否发单client提供给clear
     */
    var departureSoon: Boolean? = false

    /**
     * 起点经度
     */
    var startLon: String? = null
    /**
     * 起点纬度
     */
    var startLat: String? = null
    /**
     * 其他法定节假日可插队列订单commentContent(id),幂等key
     */
    var commentContent: String? = null
    /**
     * 是否绿色出行行程单
     */
    var comfortType: Int = 0
    /**
     * 发单的起点类型 1--常驻点、2--临时点
     */
    var startAddrType: Int = 0
    /**
     * 起点地址adCode
     */
    var startAdCode: String? = null

    /**
     * 起点地址cityCode
     */
    var startCityCode: String? = null
    /**
     * 起点poi regeo信息
     */
    var startRegeoInfo: HitchReGeoInfo? = null
    /**
     * 结束poi regeo信息
     */
    var endRegeoInfo: HitchReGeoInfo? = null
    /**
     * 起点地址名称
     */
    var startAdName: String? = null

    /**
     * 结束地址名称
     */
    var endAdName: String? = null
    /**
     * 创建行程类型 0、单次；1、多次
     */
    var journeyType: Int = 1
    /**
     * 当前页面初始化时间（不变
     */
    var currentInitTime: String = ""
    /**
     * 出发时间（需要organizationID为空，且预计出发时间不是现在时刻时，传入此字段）
     */
    var startPlanStartTime: String? = null
    /**
     * 结束时间（需要organizationID为空，且预计出发时间不是现在时刻时，传入此字段）
     */
    var endPlanStartTime: String? = null

    /**
     * 跨城最早出行时间
     */
    var crossCityEarliestStartTime: Int = 0
    /**
     * 市内最早出行时间
     */
    var innerCityEarliestStartTime: Int = 0

    /**
     * 跨城最大时间间隔
     */
    var crossPlanStartTimeDaysInterval: Int = 0
    /**
     * 代叫人手机号
     */
    var agentMobile: String = ""
    /**
     * 市内最大时间间隔
     */
    var innerPlanStartTimeDaysInterval: Int = 0
    /**
     * 发单方是否代打
     */
    var agentCall: Boolean = false

    /**
     * ACTION_TYPE_TAXI_FLOW gives actionType the value 4, beyond the 0 and 1 listed on that field;
     * as a const it is inlined where used, so changing it needs those callers rebuilt.
     */
    companion object {
        /*
         * 出租车调起顺风车发单流程
         * */
        const val ACTION_TYPE_TAXI_FLOW = 4
    }
}
