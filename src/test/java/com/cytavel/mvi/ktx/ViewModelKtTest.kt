package com.cytavel.mvi.ktx

import android.app.Application
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

object LoadState : UIState

class LoadAction(val loading: Boolean) : UIAction

object NoEvent : UISingleEvent

class LoadingViewModel(application: Application) : MVIAndroidViewModel<LoadState, LoadAction, NoEvent>(application) {
    override fun createInitialUiState() = LoadState

    override fun handleAction(action: LoadAction) {
        if (action.loading) showLoading() else hideLoading()
    }
}

class LoadingActivity : BaseActivity() {
    lateinit var vm: LoadingViewModel

    override fun getContentView() = 0

    override fun init() {
        vm = viewModel()
    }
}

@RunWith(RobolectricTestRunner::class)
class ViewModelKtTest {

    @Test
    fun theViewModelsLoadingStateShowsAndHidesTheScreensLoading() {
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        activity.vm.submitAction(LoadAction(true))
        ShadowLooper.idleMainLooper()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)

        activity.vm.submitAction(LoadAction(false))
        ShadowLooper.idleMainLooper()
        assertFalse(loading.isShowing)
    }
}
