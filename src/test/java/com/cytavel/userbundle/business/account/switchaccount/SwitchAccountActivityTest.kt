package com.cytavel.userbundle.business.account.switchaccount

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The settings' switch-account page lists the saved accounts; its manage page deletes one that is not signed in. */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    private fun save(guid: String, name: String) = LoginInfoListSave.addLoginInfo(app,
        LoginInfo().also { it.guid = guid; it.token = "tok-$guid" },
        MineInfo().also { it.nickName = name; it.mobilePhone = "1380000000$guid".takeLast(11) })

    @Before
    fun setUp() {
        backend = RecordedBackend("42", "tok-1")
        save("2", "Other")
        save("1", "Me")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"guid":"1","token":"tok-1"}""", "13800000001")
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun <T : Activity> open(start: (Activity) -> Unit, type: Class<T>): T {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(caller)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun rows(page: Activity): List<View> {
        val list = page.findViewById<RecyclerView>(R.id.user_switch_rv)
        backend.idleUntil { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun anExpiredSavedAccountIsDroppedAndLoginOpens() {
        File(backend.folder, "user.account.checkToken.json").writeText("""{"code":0,"msg":"ok","data":{"checkTokenResult":false}}""")
        val page = open({ SwitchAccountActivity.start(it) }, SwitchAccountActivity::class.java)
        val rows = rows(page)
        assertEquals(listOf("Me", "Other"), rows.map { it.findViewById<TextView>(R.id.user_switch_account_name_item_tv).text.toString() })
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.user_switch_account_current_ll).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.user_switch_account_current_ll).visibility)

        rows[1].findViewById<View>(R.id.user_switch_account_item_cl).performClick()
        backend.idleUntil { shadowOf(page).peekNextStartedActivity() != null }

        assertEquals("tok-2", backend.sent.getValue("user.account.checkToken").getString("token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(listOf("1"), LoginInfoListSave.loadAccountInfo(app).loginInfoList!!.map { it.loginInfo!!.guid })
    }

    @Test
    fun addingAnAccountOpensLoginMarkedAsASwitch() {
        val page = open({ SwitchAccountActivity.start(it) }, SwitchAccountActivity::class.java)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.user_add_account_Cl).visibility)
        page.findViewById<View>(R.id.user_add_account_Cl).performClick()
        val login = shadowOf(page).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("switchAccount", login.getStringExtra("loginType"))
    }

    @Test
    fun theManagePageDeletesOnlyAnAccountThatIsNotSignedIn() {
        val switch = open({ SwitchAccountActivity.start(it) }, SwitchAccountActivity::class.java)
        switch.findViewById<View>(R.id.user_switch_management_tv).performClick()
        val intent = shadowOf(switch).nextStartedActivity
        assertEquals(ManageAccountActivity::class.java.name, intent.component!!.className)
        val manage = Robolectric.buildActivity(ManageAccountActivity::class.java, intent).setup().get()
        val rows = rows(manage)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.user_switch_account_delete_tv).visibility)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.user_switch_account_delete_tv).visibility)

        rows[1].findViewById<View>(R.id.user_switch_account_delete_tv).performClick()
        backend.idleUntil { manage.findViewById<RecyclerView>(R.id.user_switch_rv).childCount == 1 }

        assertEquals(1, manage.findViewById<RecyclerView>(R.id.user_switch_rv).childCount)
        assertEquals(listOf("1"), LoginInfoListSave.loadAccountInfo(app).loginInfoList!!.map { it.loginInfo!!.guid })
    }
}
