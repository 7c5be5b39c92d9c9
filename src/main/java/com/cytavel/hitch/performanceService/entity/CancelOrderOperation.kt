package com.cytavel.hitch.performanceService.entity

/**
 * Description 取消订单的处理类
 */
class CancelOrderOperation
