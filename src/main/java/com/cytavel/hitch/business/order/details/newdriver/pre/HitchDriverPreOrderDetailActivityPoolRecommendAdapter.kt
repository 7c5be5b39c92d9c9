/*
 * Holds a lambda that builds a new pool recommendation adapter on every invocation.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.adapter.HitchPoolRecommendAdapter

val poolRecommendAdapterInitializer: () -> HitchPoolRecommendAdapter = {
    HitchPoolRecommendAdapter()
}
