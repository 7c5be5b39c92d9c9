package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * - 定价信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PrePassengerPriceInfo(var driverProFarePrice: Int = 0,  //拼哪个乘客的大巴费
                                 var servicePrice: Int = 0,  //拼单的附加费
                                 var driverFarePrice: Int = 0,  //私家单的基础路费
                                 var blameAmount: Int = 0,  //清理费/撒气费
                                 var thanksFee: Int = 0,  //感谢费
                                 var driverProPoolFarePrice: Int = 0,  //拼单的大巴费
                                 var ruleUrl: String = "",  //规则
                                 var hasPoolFixdPrice: Boolean = false,  //是否展示拼单的大巴费,合乘价直增的展示的是定制价(69)，合乘价非直增的展示的是合乘价(109)
                                 var driverMileagePrice: Int = 0,  //里程费，该费用包括在clearAllFee中
                                 var hasWillingBearHighwayFee: Boolean = true,  //是否有高速费随机拆分开关，具体值看hasThroughHighway
                                 var hasThroughHighway: Boolean = false,  //hasWillingBearHighwayFee为false时该值有效，如果有高速费且该开关关闭表示全免，不显示
                                 var highwayFeeGrayScheme: Int = 0,
                                 var comfortType: Int = 0,  //舒适型类型 0：无，1：辅助座，2:智能座，3:轮椅
                                 var comfortExtraFee: Int = 0  //舒适型额外费用
) : Serializable
