package com.cytavel.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HMUIToastTest {

    @Test
    fun failToastShowsTextWithItsIconAndBlankTextShowsNothing() {
        val context = RuntimeEnvironment.getApplication()
        HMUIToast.toast(context, "  ")
        HMUIToast.toast(null, "no context")
        ShadowLooper.idleMainLooper()
        assertNull(ShadowToast.getLatestToast())

        HMUIToast.toastFail(context, "网络错误")
        ShadowLooper.idleMainLooper()
        val view = ShadowToast.getLatestToast().view!!
        assertEquals("网络错误", view.findViewById<TextView>(R.id.hmuiToastText)!!.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<ImageView>(R.id.hmuiToastIcon)!!.visibility)
    }

    @Test
    fun loadingDialogBuiltWithMessageShowsIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HMUILoadingDialog.Builder(activity).setMessage("加载中...").create()
        dialog.show()
        assertTrue(dialog.isShowing)
        assertEquals("加载中...", dialog.findViewById<TextView>(R.id.tv_tip)!!.text.toString())
        dialog.dismiss()
        assertFalse(dialog.isShowing)
    }
}
