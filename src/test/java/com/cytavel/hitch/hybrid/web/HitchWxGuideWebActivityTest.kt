package com.cytavel.hitch.hybrid.web

import android.content.Intent
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.talrelia.ckshare.Constant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The WeChat guide page shows its web page and tells the user how the WeChat subscribe request ended. */
@RunWith(RobolectricTestRunner::class)
class HitchWxGuideWebActivityTest {

    @Test
    fun theSubscribeResultIsToldAsItComesBackFromWeChat() {
        val intent = Intent().putExtra(WebStarter.KEY_URL, "https://h5.hitch.test/wx-guide")
        val page = Robolectric.buildActivity(HitchWxGuideWebActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.fragments.single() as WebFragment
        assertEquals("https://h5.hitch.test/wx-guide", shadowOf(fragment.webView).lastLoadedUrl)

        fun answer(action: String): String {
            LocalBroadcastManager.getInstance(page).sendBroadcastSync(
                Intent(Constant.RECEIVER_ACTION_SHARE).putExtra("_wxapi_subscribemessage_resp_action", action))
            return ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.hmuiToastText).text.toString()
        }
        assertEquals("微信消息提醒授权成功", answer("confirm"))
        assertEquals("微信消息提醒授权失败", answer("cancel"))
    }
}
