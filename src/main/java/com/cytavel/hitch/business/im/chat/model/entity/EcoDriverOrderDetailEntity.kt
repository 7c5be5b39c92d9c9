package com.cytavel.hitch.business.im.chat.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/**
 * @property vehiclePlateNum String
 * @property driverJourneyGuid String
 * @property driverName String
 * @property paxJourneys List<PaxJourneys>
 * @property orderStatus Int
 * @property seatCount Int
 * @property tollRule String
 */
class EcoDriverOrderDetailEntity {

    /**
     * #### 描述：行程剩余可取消次数
     */
    var leftCancelCount: Int? = null

    /**
     * #### 描述：取消订单类型
     */
    var cancelType: Int = 1

    /**
     * #### 描述：路费规则页面url
     */
    var tollRule: String = ""

    /**
     * #### 描述：搭车常见问题页面url
     */
    var frequentlyAskedQuestion: String = ""

    /**
     * #### 描述：车牌号
     */
    var vehiclePlateNum: String = ""

    /**
     * #### 描述：物品遗失页面url
     */
    var goodsLostPageUrl: String = ""

    //0手动下单1及时单2预约单
    var instantType: Int? = null

    /**
     * Both positions default to null. A missing address stays null and is never replaced by an
     * empty HitchRouteAddr.
     */
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null

    /**
     * All these fields default to null, so a missing value stays different from 0 or an empty
     * list. Check for null before you read them.
     */
    var packageId: String? = null
    var receiveOrder: List<String>? = null
    var scheduleTimeBuffer: Int? = null
    var sendOrder: List<String>? = null
    /**
     * The three first-route-planning limits are separate nullable Ints with no default. Null means
     * no value was supplied, not a limit of zero.
     */
    var firstRoutePlanningDistanceLimit: Int? = null
    var firstRoutePlanningMileageLimit: Int? = null
    var firstRoutePlanningTimeLimit: Int? = null

    /**
     #### 描述：司机端行程标志
     #### 示例：" "
     #### 备注："""
     #### 可空：允许空
     */
    var driverJourneyGuid: String = ""
    /**
     #### 描述：订单状态
     #### 示例："-1"
     #### 备注：-1:无进行中订单 1:待出发 2:已出发 4:已到达 5:行程完成
     #### 可空：允许空
     */
    var orderStatus: Int = -1
    /**
     #### 描述：乘车人数量
     #### 示例："4"
     #### 备注：""
     #### 可空：允许空
     */
    var seatCount: Int = 4
    /**
     #### 描述：司机姓名
     #### 示例：""
     #### 备注：""
     #### 可空：允许空
     */
    var driverName: String = ""
    /// 降级拼客数据
    var paxJourneys: List<PaxJourneys> = listOf()

}
