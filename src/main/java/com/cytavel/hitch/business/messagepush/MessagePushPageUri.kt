/*
 * Deep-link URI constants under the hellohitch scheme and host; the two hitch_details entries
 * share one path and differ only in their type query value, 1 or 2.
 */
package com.cytavel.hitch.business.messagepush

//内页
const val hitchDetailsType1Uri = "hellohitch://hellohitch.com/hitch_details?type=1"

const val hitchDetailsType2Uri = "hellohitch://hellohitch.com/hitch_details?type=2"

const val hitchHomeUri = "hellohitch://hellohitch.com/hitchhome"

const val driverMatchPassengerUri =
    "hellohitch://hellohitch.com/driver_match_passenger"

const val hitchDriverPoolAfterOrderUri =
    "hellohitch://hellohitch.com/hitch_driver_pool_after_order"

const val appDriverTabHitchUri =
    "hellohitch://hellohitch.com/app_driver_tab_hitch"
