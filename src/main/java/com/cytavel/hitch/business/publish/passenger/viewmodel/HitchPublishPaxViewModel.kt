package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hellobikeatlas.R

class HitchPublishPaxViewModel {
    companion object {
        /**
         * Codes 4 and 8 share the taxi icon. Codes with no entry, such as 6, get null from this
         * map.
         */
        val typeIconMap: Map<Int, Int> = mapOf(
                2 to R.drawable.hitch_ic_pool,
                1 to R.drawable.hitch_ic_comfortable,
                3 to R.drawable.hitch_ic_alone,
                4 to R.drawable.hitch_ic_taxi_new,
                5 to R.drawable.hitch_ic_discount_pool,
                7 to R.drawable.hitch_ic_long_distance_pool,
                8 to R.drawable.hitch_ic_taxi_new)
    }
}
