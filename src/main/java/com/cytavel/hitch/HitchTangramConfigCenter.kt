/*
 * Holds the React Native page addresses for the hitch passenger screens, grouped under a passenger
 * object.
 */
package com.cytavel.hitch

import com.cytavel.react.bundle.HRNUrl

object HitchTangramConfigCenter {
    object HitchPax {
        // 支付界面
        val waitPayUrl = HRNUrl("hitch", "WaitPay", "WaitPay")

        // 拼友详情
        val passengerDetailUrl =
            HRNUrl("hitch", "PassengerDetail", "PassengerDetail")
    }
}
