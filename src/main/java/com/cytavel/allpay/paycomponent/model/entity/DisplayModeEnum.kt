package com.cytavel.allpay.paycomponent.model.entity

/** How the cashier lists the pay channels: all of them, or only the last one used (brief). */
enum class DisplayModeEnum {
    NORMAL,
    BRIEF
}
