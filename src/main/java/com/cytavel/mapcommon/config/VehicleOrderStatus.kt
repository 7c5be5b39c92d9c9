/*
 * Holds integer codes for vehicle order states as compile-time constants, so callers compare an
 * order's status against them. Each name maps to one fixed value, and no two constants share a
 * value.
 */
package com.cytavel.mapcommon.config

/**
 * 订单状态
 */
object VehicleOrderStatus {

    /**
     * The only negative code in this object, so it never equals any other status constant here.
     */
    const val UNKNOWN: Int = -1

    /**
     * 已创建
     */
    const val CREATED: Int = 10

    /**
     * 预约
     */
    const val RESERVED: Int = 20

    /**
     * 骑行中
     */
    const val RIDING_IN_PROGRESS: Int = 2184

    /**
     * 解锁/运行中
     */
    const val UNLOCKED: Int = 40

    /**
     * 已结束
     */
    const val FINISHED: Int = 50

    /**
     * 已取消
     */
    const val CANCELLED: Int = 60

    /**
     * 暂停中
     */
    const val PAUSED: Int = 546

    /**
     * 逾期
     */
    const val OVERDUE: Int = 1638


    /**
     * 待支付
     */
    const val PAYMENT_PENDING: Int = 2457

    /**
     * 退款中
     */
    const val REFUNDING: Int = 1911

    /**
     * 已退款
     */
    const val REFUNDED: Int = 1901

    /**
     * 已完成（含费用）
     */
    const val COMPLETED_WITH_FEE: Int = 2001

    /**
     * 已完成
     */
    const val COMPLETED: Int = 2002

    /**
     * 已过期
     */
    const val EXPIRED: Int = 819
}
