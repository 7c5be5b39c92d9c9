package com.cytavel.userbundle.business.autonym

import android.app.Activity
import android.view.View
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.autonym.system.IdentityChangeFailureActivity
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.login.LoginActivity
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

/**
 * The page that tells the identity details cannot be changed: closing the account goes to the deletion check,
 * registering a new account signs the user out and opens the login page.
 */
@RunWith(RobolectricTestRunner::class)
class IdentityChangeFailureActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"token-1","userNewId":"user-1"}""", "13800000000")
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

    /** Opens the page the way its opener does and taps one of its two rows. */
    private fun tap(row: Int): String {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        IdentityChangeFailureActivity.start(caller)
        val intent = shadowOf(caller).nextStartedActivity
        val page = Robolectric.buildActivity(IdentityChangeFailureActivity::class.java, intent).setup().get()
        page.findViewById<View>(row).performClick()
        backend.idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        return shadowOf(page).nextStartedActivity.component!!.className
    }

    @Test
    fun closingGoesToTheDeletionCheckAndRegisteringSignsOutToLogin() {
        assertEquals(DeleteAccountActivity::class.java.name, tap(R.id.change_failure_logout_ll))
        assertEquals("token-1", DBAccessor.getInstance().userDBAccessor.token)

        assertEquals(LoginActivity::class.java.name, tap(R.id.change_failure_register_ll))
        assertTrue(DBAccessor.getInstance().userDBAccessor.token.isNullOrEmpty())
    }
}
