/*
 * One dialog entry with an icon, rich-text titles and an action link. Every field is nullable and
 * stays null when absent.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class HitchPeerDialogInfo {

    // 0专享 1剩余次数
    var dialogType: Int? = null

    var icon: String? = null

    var mainTitle: RichTextEntity? = null

    var subTitle: RichTextEntity? = null

    var actionUrl: String? = null
}
