package com.cytavel.ui.app.dialog

import android.widget.Button
import android.widget.TextView
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.ui.model.entity.ShareType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HMUIDialogHelperTest {

    @Test
    fun buttonsAreTaggedInOrderAndDismissDialogClosesTheDialogOfTheClickedView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val clicked = mutableListOf<String>()
        val dialog = HMUIDialogHelper.Builder02(activity)
            .setTitle("提示")
            .setMessage("确定放弃吗？")
            .addButton(IDialogContentProvider.ButtonParams().setText("取消").setStyle(1)
                .setOnClickListener { clicked.add("cancel"); HMUIDialogHelper.dismissDialog(it) })
            .addButton(IDialogContentProvider.ButtonParams().setText("确定").setOnClickListener { clicked.add("ok") })
            .build()

        assertEquals("提示", (dialog.findViewByTag("tag_title_text_view") as TextView).text.toString())
        assertNull(dialog.findViewByTag("tag_button_close"))
        dialog.show()
        val ok = dialog.findViewByTag("tag_button_2") as Button
        ok.performClick()
        assertTrue(dialog.isShowing)
        (dialog.findViewByTag("tag_button_1") as Button).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("ok", "cancel"), clicked)
    }

    @Test
    fun shareSheetHandsTheChosenTargetToItsListenerWhichClosesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chosen = mutableListOf<ShareType>()
        val sheet = HMUIShareDialog.Builder(activity)
            .setOnShareItemViewClickListener(object : HMUIShareDialog.OnShareItemViewClickListener {
                override fun onClick(view: View, type: ShareType) {
                    chosen.add(type)
                    HMUIShareDialog.dismiss(view)
                }
            })
            .setShareTypes(listOf(ShareType.WECHAT, ShareType.WECHAT_MOMENT))
            .show()
        sheet.window!!.decorView.findViewWithTag<View>(ShareType.WECHAT_MOMENT)!!.performClick()
        assertEquals(listOf(ShareType.WECHAT_MOMENT), chosen)
        assertFalse(sheet.isShowing)
    }
}
