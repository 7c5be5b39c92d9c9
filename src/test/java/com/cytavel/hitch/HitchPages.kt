package com.cytavel.hitch

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.service.ServiceLoader
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The hitch pages in a test: the backend stand-in (the hitch gateway's cached client dropped, so it
 * points at this test's server), and the pages opened the way the program opens them. [stop] in @After.
 */
class HitchPages {
    val app = RuntimeEnvironment.getApplication()
    val backend = RecordedBackend("42", "tok-1").also { Fetch.getRetrofits().clear() }
    val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Answers [action] with [json]; an action with no answer gets a 404, which [RecordedBackend.sent] doesn't record. */
    fun answer(action: String, json: String) = java.io.File(backend.folder, "$action.json").writeText(json)

    /** The backend refuses [action] (a failed answer, as when it is busy). */
    fun refuse(action: String) = answer(action, """{"code":1,"msg":"busy"}""")

    /** The text of the last HMUI toast shown. */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hmuiToastText)?.text?.toString()

    /** Registers the route table [table] and the router, then navigates to [path]; returns the started intent. */
    fun route(table: Class<out IUriAnnotationInit>, path: String): Intent {
        ServiceLoader.put(IUriAnnotationInit::class.java, table.name, table, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        HelloRouter.navigate(app, path)
        return shadowOf(app).nextStartedActivity
    }

    /** Builds the page the host's last start asked for (or [intent]) and runs it up to resumed. */
    fun <T : Activity> open(type: Class<T>, intent: Intent = shadowOf(host).nextStartedActivity): T {
        check(intent.component!!.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun idleUntil(done: () -> Boolean) = backend.idleUntil(done)

    fun stop() {
        Fetch.getRetrofits().clear()
        backend.stop()
    }
}
