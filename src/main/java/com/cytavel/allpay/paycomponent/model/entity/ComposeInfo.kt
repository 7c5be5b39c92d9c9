package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 组合支付信息：StartConfirmPayRequest 原样带回给后端，客户端不读取其中字段
 */
class ComposeInfo : Serializable
