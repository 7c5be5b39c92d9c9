/*
 * Starts navigation for a pooling order: the navigation manager gets the map entity, order status
 * 10, and the given styled text as its navigation dialog title.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import android.text.SpannableStringBuilder
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager

private fun showPoolingNavigation(ctx: Context, entity: HitchMapNavigationEntity, title: SpannableStringBuilder) {
    HitchNavigationManager.create(ctx)
        .setNavigationEntity(entity)
        .setOrderStatus(10)
        .navigateWithDialogTitle(dialogTitle = title)
}
