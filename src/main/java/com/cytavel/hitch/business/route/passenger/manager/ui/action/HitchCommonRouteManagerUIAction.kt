/*
 * Defines the closed set of user and lifecycle inputs for the common-route manager screen, so a
 * handler can match every case exhaustively with when.
 */
package com.cytavel.hitch.business.route.passenger.manager.ui.action

import android.net.Uri
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteState
import com.cytavel.mvi.core.UIAction

sealed class HitchCommonRouteManagerUIAction : UIAction {
    /**
     * The Uri is nullable, so handling Init must cover a page opened without data.
     */
    data class Init(val data: Uri?) : HitchCommonRouteManagerUIAction()
    data class ClickRouteItem(val info: HitchCommonRouteState) : HitchCommonRouteManagerUIAction()
    object ClickAddCommonRoute : HitchCommonRouteManagerUIAction()
    object ClickFinishButton : HitchCommonRouteManagerUIAction()
    object RefreshPage : HitchCommonRouteManagerUIAction()
    object LifecycleResume : HitchCommonRouteManagerUIAction()
    object LifecyclePause : HitchCommonRouteManagerUIAction()
}
