/*
 * Acts as the view model behind the passenger home container screen, turning UI actions into state
 * updates, one-shot events and analytics tracking. Init refreshes the main config cache and then
 * loads the user's passenger and driver profiles in sequence. The passenger profile is also
 * emitted as an event. GetPictureUrl copies the home-page picture and colors from the config into
 * the UI state. Resume and pause send page-view in and out events.
 */
package com.cytavel.hitch.business.main.passenger.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.passenger.ui.action.HitchPaxMainFragmentContainerUIAction
import com.cytavel.hitch.business.main.passenger.ui.event.HitchPaxMainFragmentContainerUIEvent
import com.cytavel.hitch.business.main.passenger.ui.state.HitchPaxMainFragmentContainerUIState
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchPaxMainFragmentContainerVM(application: Application) :
    MVIAndroidViewModel<HitchPaxMainFragmentContainerUIState, HitchPaxMainFragmentContainerUIAction, HitchPaxMainFragmentContainerUIEvent>(
        application
    ) {

    override fun createInitialUiState(): HitchPaxMainFragmentContainerUIState {
        return HitchPaxMainFragmentContainerUIState()
    }

    override fun handleAction(action: HitchPaxMainFragmentContainerUIAction) {
        when (action) {
            is HitchPaxMainFragmentContainerUIAction.Init -> {
                // Refreshes the config cache that GetPictureUrl later reads through getConfig.
                MainConfigMgr.updateCache(getApplication<Application>())
                loadSelfAvatar()
            }
            is HitchPaxMainFragmentContainerUIAction.GetPictureUrl -> {
                viewModelScope.launch {
                    // When getConfig returns null, nothing changes. Inside the two run blocks, the
                    // home-page fields resolve against the config, while copy resolves against the
                    // UI state.
                    MainConfigMgr.getConfig(getApplication<Application>())?.run {
                        (uiState.value ?: HitchPaxMainFragmentContainerUIState()).run {
                            // Null config fields become empty strings, so the state's background
                            // fields are never null.
                            setUiState(
                                copy(
                                    backgroundUrl = homePagePicUrlV2 ?: "",
                                    backgroundLeftColor = homePageLeftColor ?: "",
                                    backgroundRightColor = homePageRightColor ?: ""
                                )
                            )
                        }
                    }
                }
            }
            // Both the resume and pause events use the same category and page key, so each
            // page-view event can be paired with its page-view-out.
            HitchPaxMainFragmentContainerUIAction.LifecycleResume -> {
                HiUBT.getInstance().track(PageViewEvent("hitch", "hitch_indieAPP_homepage"))
            }
            HitchPaxMainFragmentContainerUIAction.LifecyclePause -> {
                HiUBT.getInstance().track(PageViewOutEvent("hitch", "hitch_indieAPP_homepage"))
            }
            else -> {
            }
        }
    }


    // Caches the user's own passenger and driver profiles for the chat screens.
    private fun loadSelfAvatar() {
        // Both requests run one after another in a single coroutine. The driver request starts
        // only once the passenger request has finished, and it still runs if that response fails
        // or has no data.
        viewModelScope.launch {

            val selfPaxInfoResp = HitchPassengerRepo.getPassengerPageInfo()
            if (selfPaxInfoResp.isSuccess) {
                selfPaxInfoResp.data?.let {
                    submitSingleEvent(HitchPaxMainFragmentContainerUIEvent.SetUserInfo(it))
                    // Builds the chat profile and writes it to preferences on the main dispatcher.
                    // The UI event is submitted before this switch.
                    withContext(Dispatchers.Main) {
                        val userInfo = HitchChatUserInfo(
                            it.avatarIndex,
                            it.avatar,
                            it.nickname,
                            it.sex
                        )
                        // The passenger key differs from the driver key, so both profiles are
                        // stored side by side.
                        HitchSPConfig.getDefaultSpHandle()
                            .putString("hitch_passenger_im_user_info", JsonUtils.toJson(userInfo))
                    }
                }
            }
            val selfDriverInfoResp = HitchDriverRepo.getDriverPageInfo()
            if (selfDriverInfoResp.isSuccess) {
                selfDriverInfoResp.data?.let {
                    withContext(Dispatchers.Main) {
                        // The driver profile takes its display name from the name field, where the
                        // passenger profile uses nickname.
                        val userInfo = HitchChatUserInfo(
                            it.avatarIndex,
                            it.avatar,
                            it.name,
                            it.sex
                        )
                        HitchSPConfig.getDefaultSpHandle()
                            .putString("hitch_driver_im_user_info", JsonUtils.toJson(userInfo))
                    }
                }
            }
        }

    }
}
