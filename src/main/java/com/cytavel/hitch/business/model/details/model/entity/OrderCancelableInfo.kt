/*
 * Jackson-mapped record of whether an order can be cancelled, plus titles and the prior reason.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Absent JSON fields keep their defaults: canCancel is -1 and the texts are empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderCancelableInfo(
        /**
         * 是否可以取消
         */
        var canCancel: Int = -1,
        /**
         * 展示主标题
         */
        var mainTitle: String = "",
        /**
         * 之前的取消理由
         */
        var reason: String = "",
        /**
         * 副标题
         */
        var subTitle: String = ""
)
