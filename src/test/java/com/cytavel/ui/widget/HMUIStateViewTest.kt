package com.cytavel.ui.widget

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.selectable.HMUISelectableFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HMUIStateViewTest {

    private fun <T : View> View.first(type: Class<T>): T =
        (0 until (this as android.view.ViewGroup).childCount).map { getChildAt(it) }.first { type.isInstance(it) }.let(type::cast)

    @Test
    fun emptyTextsHideTheirPartsAndTheFillButtonCallsItsListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val state = HMUIStateView(activity)
        var clicks = 0
        state.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() { clicks++ }
        })
        val button = state.first(HMUIFillButtonV2::class.java)
        assertEquals(View.GONE, button.visibility)

        state.setFillBtnText("重新加载")
        state.setTitleText("加载失败")
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("加载失败", state.first(TextView::class.java).text.toString())
        button.performClick()
        button.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun selectableLayoutDimsWhilePressedAndRecoversOnRelease() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val layout = HMUISelectableFrameLayout(activity)
        layout.setPressedAlpha(0.4f)
        layout.isPressed = true
        assertEquals(0.4f, layout.alpha, 0.001f)
        layout.isPressed = false
        assertEquals(1f, layout.alpha, 0.001f)
    }
}
