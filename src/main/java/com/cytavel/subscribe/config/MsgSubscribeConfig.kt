package com.cytavel.subscribe.config

/**
 * Only a holder for Freq; the outer class itself has no state.
 */
class MsgSubscribeConfig {

    /**
     * 订阅提醒的频次
     */
    enum class Freq {
        //每小时
        HOURLY,

        //每天
        DAILY,

        //每周
        WEEKLY,

        //每月
        MONTHLY,

        //每年
        YEARLY,

        //每个工作日
        EVERY_WORK_DAY,

        //周末(周六和周日)
        EVERY_WEEKEND
    }
}
