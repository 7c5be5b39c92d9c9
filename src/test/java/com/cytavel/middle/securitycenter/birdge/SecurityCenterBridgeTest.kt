package com.cytavel.middle.securitycenter.birdge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterMainActivity
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.horizontal.PrepareTakeVideoActivity
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.publicbundle.sp.SPHandle
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A safety-centre web page calls the "safeCenter" hybrid service, as its script does through AppFunctions. */
@RunWith(RobolectricTestRunner::class)
class SecurityCenterBridgeTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: Activity
    private lateinit var webView: WebView
    private lateinit var control: HybridControl

    @Before
    fun setUp() {
        HLPlatformServiceLoader.initialize(app)
        DBHelper.init(app)
        page = Robolectric.buildActivity(Activity::class.java,
            Intent(app, Activity::class.java).putExtra("userType", 2).putExtra("productType", 46)).setup().get()
        webView = WebView(page)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(page))
        control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    @After
    fun tearDown() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        SPHandle.getInstance(app, SecurityCenterBridge.SP_NAME_RISK_CONTROL).putString(SecurityCenterBridge.KEY_RISK_CONTROL_SID, null)
    }

    /** Calls [method] and answers the data the page's callback gets, or null when none came back. */
    private var calls = 0

    private fun call(method: String, params: String = "{}"): JSONObject? {
        val callbackId = "sc${++calls}"
        control.callNative("""{"service":"safeCenter","method":"$method","callbackId":"$callbackId","params":$params}""")
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastLoadedUrl?.takeIf { it.contains("\"$callbackId\"") } ?: return null
        return JSONObject(script.substringAfter("window.hybridCallback(").removeSuffix(")")).optJSONObject("data")
    }

    private fun started(): Intent = shadowOf(page).nextStartedActivity

    @Test
    fun thePageDataCarriesTheOpenersTypesAndTheLogin() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        val data = call("getSafeCenterData")!!
        assertEquals(2, data.getInt("userType"))
        assertEquals(46, data.getInt("productType"))
        assertEquals("tok-1", data.getString("token"))
        assertEquals("42", data.getString("userGuid"))
    }

    @Test
    fun theRiskSessionIsKeptForThreeDaysThenRenewed() {
        val first = call("obtainRiskSid")!!.getString("sessionId")
        assertEquals(32, first.length)
        assertEquals(first, call("obtainRiskSid")!!.getString("sessionId"))

        val sp = SPHandle.getInstance(app, SecurityCenterBridge.SP_NAME_RISK_CONTROL)
        sp.putLong(SecurityCenterBridge.KEY_RISK_CONTROL_SID_TIME, System.currentTimeMillis() - 5 * 24 * 3600_000L)
        val renewed = call("obtainRiskSid")!!.getString("sessionId")
        assertNotEquals(first, renewed)
        assertEquals(renewed, sp.getString(SecurityCenterBridge.KEY_RISK_CONTROL_SID))
    }

    @Test
    fun theSafeCenterTypeChoosesTheHitchOrTheEcoCentre() {
        call("openSafeCenter", """{"safeCenterType":1,"userType":2,"currentPaxGuid":"p-7"}""")
        val hitch = started()
        assertEquals("com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity", hitch.component!!.className)
        assertEquals(2, hitch.getIntExtra("user_type", 0))
        assertEquals("p-7", hitch.getStringExtra("key_current_pax_guid"))

        call("openSafeCenter", """{"safeCenterType":2,"userType":1,"journeyType":4}""")
        val eco = started()
        assertEquals(EcoSecurityCenterMainActivity::class.java.name, eco.component!!.className)
        assertEquals(4, eco.getIntExtra("journey_type", 0))
    }

    @Test
    fun theVehicleVideoVerificationOpensInPlaceOfTheWebPage() {
        call("openVehicleVideoAuthentication", """{"plateNum":"B12345","bizScene":"202"}""")
        val intent = started()
        assertEquals(PrepareTakeVideoActivity::class.java.name, intent.component!!.className)
        assertEquals("B12345", intent.getParcelableExtra<CarCertEntity>("carCert")!!.plateNum)
        assertTrue(page.isFinishing)
    }

    @Test
    fun theEmergencyContactsAndTheTripRecordOpen() {
        call("openEmergencyContact")
        assertEquals(EmergencyContactActivity::class.java.name, started().component!!.className)

        call("openRecordStatusDetailPage", """{"userType":1,"orderGuid":"o-1","driverOrderGuid":"d-1","orderStatus":30}""")
        val record = started()
        assertEquals(SCTripRecordDetailsActivity::class.java.name, record.component!!.className)
        assertEquals("o-1", record.getStringExtra("orderGuid"))
        assertEquals("d-1", record.getStringExtra("driverOrderGuid"))
        assertEquals(30, record.getIntExtra("orderStatus", 0))
    }
}
