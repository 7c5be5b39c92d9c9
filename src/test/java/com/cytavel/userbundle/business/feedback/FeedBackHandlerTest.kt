package com.cytavel.userbundle.business.feedback

import com.cytavel.userbundle.RecordedBackend
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** /suggestions/detail: the business picker loads the feedback businesses, opens the feedback page, which sends the text. */
@RunWith(RobolectricTestRunner::class)
class FeedBackHandlerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun theRoutePicksABusinessAndTheFeedbackPageSendsTheText() {
        File(backend.folder, "user.advice.type.json").writeText(
            """{"code":0,"msg":"ok","data":[{"name":"Bike","type":1,"commonType":["slow"]},{"name":"Car","type":2,"commonType":["late","rude"]}]}"""
        )
        File(backend.folder, "confirm.user.advice.json").writeText("""{"code":0,"msg":"ok","data":{}}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/suggestions/detail?businessType=2")
        backend.idleUntil { shadowOf(caller).peekNextStartedActivity() != null }
        val pick = shadowOf(caller).nextStartedActivity
        assertEquals(SelectBusinessActivity::class.java.name, pick.component!!.className)
        assertEquals(2, pick.getIntExtra("businessType", -1))

        val picker = Robolectric.buildActivity(SelectBusinessActivity::class.java, pick).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        backend.idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // row 0 is the header; the car business (type 2) comes back selected
        assertTrue(list.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val write = shadowOf(picker).nextStartedActivity
        assertEquals(FeedbackNewActivity::class.java.name, write.component!!.className)
        assertEquals(arrayListOf("late", "rude"), write.getStringArrayListExtra("business_labels"))

        val page = Robolectric.buildActivity(FeedbackNewActivity::class.java, write).setup().get()
        page.findViewById<EditText>(R.id.etInput).setText("The driver was late")
        page.findViewById<View>(R.id.top_bar_right_action).performClick()
        backend.idleUntil { page.isFinishing }
        val advice = backend.sent.getValue("confirm.user.advice")
        assertEquals(2, advice.getInt("businessType"))
        assertEquals("The driver was late", advice.getString("content"))
        assertTrue(page.isFinishing)
    }
}
