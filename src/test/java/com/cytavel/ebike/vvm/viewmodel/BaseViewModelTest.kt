package com.cytavel.ebike.vvm.viewmodel

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.cytavel.ebike.common.MopedBaseFragment
import com.cytavel.ebike.vvm.modelcontrol.BaseEBikeModelControl
import com.cytavel.ebike.vvm.modelcontrol.EBikeNotifyEvent
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** An ebike page in fragment mode: its view model's model control reports through the fragment. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    class RidePageFragment : MopedBaseFragment() {
        override fun getUserId() = "u-1"
        override fun getStringRes(resId: Int) = getString(resId)
        override fun getBackgroundRes(resId: Int) = 0
        override fun getActivity3(): FragmentActivity? = activity
    }

    private fun latestToast(): String? {
        ShadowLooper.idleMainLooper()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hmuiToastText)?.text?.toString()
    }

    @Test
    fun theModelControlsMessagesReachTheFragmentOnceEach() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = RidePageFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "ride").commitNow()

        val viewModel = BaseViewModel(fragment)
        val control = viewModel.bindModelControl(BaseEBikeModelControl::class.java)
        assertSame(control, viewModel.bindModelControl(BaseEBikeModelControl::class.java))
        assertSame(activity, viewModel.context)
        assertSame(fragment, viewModel.getLifecycleOwner())

        control.errorMessage.value = EBikeNotifyEvent("")
        assertNull(latestToast())
        val event = EBikeNotifyEvent("no bike near you")
        control.errorMessage.value = event
        assertEquals("no bike near you", latestToast())
        ShadowToast.reset()
        (control.errorMessage as MutableLiveData).value = event
        assertNull(latestToast())
    }
}
