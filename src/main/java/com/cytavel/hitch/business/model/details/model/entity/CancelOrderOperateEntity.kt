/*
 * Describes one action that can be offered when cancelling an order, tagged by a TYPE_ constant,
 * and builds the default action list. Entries read from data carry a title, icon URL, color and
 * link, while the defaults set only local string and drawable resources.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hellobikeatlas.R

class CancelOrderOperateEntity(
    var type: Int,
    var title: String = "",
    var iconUrl: String = "",
    var color: String = "",
    var link: String = "",
    var titleLocalRes: Int = 0,
    var iconLocalRes: Int = 0,
    var blameType: Int = 0
) {

    /**
     * TYPE_ values belong in type and BLAME_TYPE_ values in blameType, so 1 and 2 meaning both
     * TYPE_CALL_110/TYPE_CUSTOMER_SERVICE and the blame states never collide.
     */
    companion object {
        const val TYPE_CALL_110 = 1
        const val TYPE_CUSTOMER_SERVICE = 2
        const val BLAME_TYPE_ENABLE = 1
        const val BLAME_TYPE_ALREADY = 2
        const val TYPE_BLACK_LIST = 3
        const val TYPE_H5 = 4
        const val TYPE_BLAME = 5

        private fun getDefaultBlackList(): CancelOrderOperateEntity {
            return CancelOrderOperateEntity(
                TYPE_BLACK_LIST,
                titleLocalRes = R.string.hitch_add_to_black_list,
                iconLocalRes = R.drawable.hitch_icon_add_to_black_list
            )
        }

        private fun getDefaultCall110(): CancelOrderOperateEntity {
            return CancelOrderOperateEntity(
                TYPE_CALL_110,
                titleLocalRes = R.string.hitch_security_center_alarm_html,
                iconLocalRes = R.drawable.hitch_ic_call_110_small
            )
        }

        fun getDefaultCustomerService(): CancelOrderOperateEntity {
            return CancelOrderOperateEntity(
                TYPE_CUSTOMER_SERVICE,
                titleLocalRes = R.string.hitch_order_customer_service,
                iconLocalRes = R.drawable.hitch_connect_service
            )
        }

        /**
         * Every call builds new instances in a fixed order (call 110, customer service, black
         * list), so callers may change the list or its items.
         */
        fun getDefaultList(): ArrayList<CancelOrderOperateEntity> {
            return arrayListOf(
                getDefaultCall110(),
                getDefaultCustomerService(),
                getDefaultBlackList()
            )
        }
    }

}
