package com.cytavel.userbundle.business.captcha

import android.app.Activity
import android.widget.EditText
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The image captcha's rules: what the server's answer to a code request leads to. */
@RunWith(RobolectricTestRunner::class)
class CaptchaImplTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private class Recorder : ICaptchaCallback, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
        val events = ArrayList<String>()
        var verifiedView: ImageCaptchaLoginView? = null
        override fun onCaptchaVerified(captcha: ImageCaptchaLoginView?) { events.add("verified"); verifiedView = captcha }
        override fun onCaptchaImageError() { events.add("imageError") }
        override fun onCaptchaError(errCode: Int, msg: String?) { events.add("error $errCode $msg") }
        override fun onCaptchaClose() { events.add("close") }
        override fun onCaptchaRefresh() { events.add("refresh") }
        override fun onInputFinish(content: String?) { events.add("input $content") }
    }

    private fun answer(ok: Boolean, imageStatus: Int = 0, image: String? = null, code: Int = 0, msg: String? = null) =
        HiResponse(code, msg, CaptchaInfo().apply { isOk = ok; this.imageStatus = imageStatus; imageCaptcha = image })

    @Test
    fun sentCodeWithoutPictureIsVerifiedWithNoDialog() {
        val recorder = Recorder()
        CaptchaImpl(activity, null, recorder).onSendAnswer(answer(ok = true), recorder)
        assertEquals(listOf("verified"), recorder.events)
        assertNull(recorder.verifiedView)
    }

    @Test
    fun askedPictureShowsTheDialogWhichTheSuccessHandsOnAndWholeInputGoesToTheListener() {
        val recorder = Recorder()
        val captcha = CaptchaImpl(activity, null, recorder)
        captcha.onSendAnswer(answer(ok = false, imageStatus = CaptchaInfo.STATUS_IMAGE_POPUP, image = "data:image/png;base64,AAAA"), recorder)
        val dialog = ShadowDialog.getLatestDialog() as ImageCaptchaLoginView
        assertTrue(dialog.isShowing)
        assertTrue(recorder.events.isEmpty())

        val input = dialog.findViewById<EditText>(R.id.user_image_captcha_input)
        input.setText("ab1")
        input.setText("ab12")
        assertEquals(listOf("input ab12"), recorder.events)

        captcha.onSendAnswer(answer(ok = true), recorder)
        assertSame(dialog, recorder.verifiedView)
    }

    @Test
    fun refusedCodeReportsTheServersCodeAndMessage() {
        val recorder = Recorder()
        CaptchaImpl(activity, null, recorder).onSendAnswer(answer(ok = false, code = 115, msg = "voice"), recorder)
        assertEquals(listOf("error 115 voice"), recorder.events)
    }
}
