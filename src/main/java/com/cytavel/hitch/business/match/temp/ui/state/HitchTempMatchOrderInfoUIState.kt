/*
 * Holds one immutable snapshot of the order shown in the temporary match screen: unread IM count,
 * addresses, time, seat count and menu entries. Every field defaults to null, so a state can carry
 * only the parts known so far.
 */
package com.cytavel.hitch.business.match.temp.ui.state

import com.cytavel.mvi.core.UIState

/**
 * 临时匹配信息 -- 订单信息> UI状态
 */
data class HitchTempMatchOrderInfoUIState(
    val unReadImCount:Int?=null,
    val startAddress:String?=null,
    val endAddress:String?=null,
    val time:String?=null,
    val seatCount:String?=null,
    val menuItemStates:List<MenuState>?=null,
    val moreItemState:MenuState?=null,
    val menuItemSubStates:List<MenuState>?=null
    ):UIState {

    data class MenuState(
        val menuCategory: Int? = null,
        val title: String? = null,
        val textColor: Int? = null,
        val image: Int? = null
    ){
        /**
         * menuCategory is a plain Int?, so nothing limits it to these values 1 to 7.
         */
        companion object{
           const val  MENU_CATEGORY_1 = 1
           const val  MENU_CATEGORY_2 = 2
           const val  MENU_CATEGORY_3 = 3
           const val  MENU_CATEGORY_4 = 4
           const val  MENU_CATEGORY_5 = 5
           const val  MENU_CATEGORY_6 = 6
           const val  MENU_CATEGORY_7 = 7
        }
    }
}
