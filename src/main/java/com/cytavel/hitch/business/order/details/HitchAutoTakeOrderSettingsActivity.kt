/*
 * Hosts the auto-take-order settings fragment and passes launch values through to it. start puts
 * the detail, journey guid, line id, cross-city flag, page source and mileage into an intent.
 * onCreate reads each value from the saved state if there is one, otherwise from the intent, keeps
 * it in a field and copies it into the fragment's arguments. onSaveInstanceState writes those
 * fields back under the same keys, so a recreated activity builds the same arguments. The fragment
 * is added only when none with its class-name tag exists yet, and the lifecycle overrides wrap
 * their super calls in page-tracing calls.
 */
package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.order.details.newdriver.HitchAutoTakeOrderSettingsFragment
import com.umeng.pagesdk.PageManger

class HitchAutoTakeOrderSettingsActivity : HitchBaseActivity() {

    /**
     * This stays null when neither the saved state nor the intent held a detail, and
     * onSaveInstanceState then stores null.
     */
    private var detail: AutoReceiveDetail? = null
    private var hasCrossCity: Boolean = false
    private var pageSource: Int = 0
    private var driverJourneyGuid: String = ""
    private var journeyLineId: String = ""
    private var mileage: String = ""

    /**
     * No layout resource is given here. The screen's content is the fragment added to
     * android.R.id.content in onCreate.
     */
    override fun getContentView(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        // The transaction is always begun but is committed only when the tagged fragment is
        // missing.
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = HitchAutoTakeOrderSettingsFragment()
        val args = Bundle()
        // Saved state takes precedence over the launch intent; the found value (or null) is passed on
        val autoTakeDetail = (if (savedInstanceState != null)
            savedInstanceState.getSerializable(AUTO_TAKE_DETAIL_KEY) as? AutoReceiveDetail
        else intent.getSerializableExtra(
            AUTO_TAKE_DETAIL_KEY
        ) as? AutoReceiveDetail)?.also {
            detail = it
        }
        // Because the value may be null, the fragment can receive a null detail under this key.
        args.putSerializable(AUTO_TAKE_DETAIL_KEY, autoTakeDetail)

        // When the string is absent, the field keeps its empty default while the argument gets
        // null.
        val guid = (if (savedInstanceState != null)
            savedInstanceState.getString(DRIVER_JOURNEY_GUID_KEY)
        else intent.getStringExtra(
            DRIVER_JOURNEY_GUID_KEY
        ))?.also {
            driverJourneyGuid = it
        }
        args.putString(DRIVER_JOURNEY_GUID_KEY, guid)

        val lineId = (if (savedInstanceState != null)
            savedInstanceState.getString(JOURNEY_LINE_ID_KEY)
        else intent.getStringExtra(
            JOURNEY_LINE_ID_KEY
        ))?.also {
            journeyLineId = it
        }
        args.putString(JOURNEY_LINE_ID_KEY, lineId)

        // getBoolean returns false for a missing key, which matches the default used for the
        // intent.
        hasCrossCity = if (savedInstanceState != null) savedInstanceState.getBoolean(
            HAS_CROSS_CITY_KEY
        ) else intent.getBooleanExtra(
            HAS_CROSS_CITY_KEY, false
        )
        args.putBoolean(HAS_CROSS_CITY_KEY, hasCrossCity)

        // For the same reason, a missing key yields 0 from either source.
        pageSource = if (savedInstanceState != null) savedInstanceState.getInt(
            PAGE_SOURCE_KEY
        ) else intent.getIntExtra(
            PAGE_SOURCE_KEY, 0
        )
        args.putInt(PAGE_SOURCE_KEY, pageSource)

        val mileageArg = (if (savedInstanceState != null)
            savedInstanceState.getString(MILEAGE_KEY)
        else intent.getStringExtra(MILEAGE_KEY))?.also {
            mileage = it
        }
        args.putString(MILEAGE_KEY, mileageArg)

        fragment.arguments = args
        // After a configuration change the framework restores the earlier fragment under this tag,
        // so this check avoids adding a second copy. The new fragment and its arguments are then
        // dropped, and the restored fragment keeps its own saved arguments.
        if (supportFragmentManager.findFragmentByTag(HitchAutoTakeOrderSettingsFragment::class.java.name) == null) {
            transaction.add(android.R.id.content, fragment, HitchAutoTakeOrderSettingsFragment::class.java.name)
                .commit()
        }

        // This runs once the activity first reaches resumed. By then the added fragment has
        // created its view containing viewStatusBar.
        lifecycleScope.launchWhenResumed {
            ImmersionBar.with(this@HitchAutoTakeOrderSettingsActivity)
                .statusBarView(R.id.viewStatusBar)
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status-bar helper set up with this activity in onCreate.
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    /**
     * The fields are saved rather than the fragment arguments. For example, a guid that was absent
     * at launch is saved as "", so after recreation the fragment gets "" instead of null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(AUTO_TAKE_DETAIL_KEY, detail)
        outState.putString(DRIVER_JOURNEY_GUID_KEY, driverJourneyGuid)
        outState.putString(JOURNEY_LINE_ID_KEY, journeyLineId)
        outState.putBoolean(HAS_CROSS_CITY_KEY, hasCrossCity)
        outState.putInt(PAGE_SOURCE_KEY, pageSource)
        outState.putString(MILEAGE_KEY, mileage)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        private const val AUTO_TAKE_DETAIL_KEY: String = "KEY_EXTRA_AUTO_TAKE_DETAIL"
        private const val DRIVER_JOURNEY_GUID_KEY: String = "KEY_EXTRA_DRIVER_JOURNEY_GUID"
        private const val JOURNEY_LINE_ID_KEY: String = "KEY_EXTRA_JOURNEY_LINE_ID"
        private const val HAS_CROSS_CITY_KEY: String = "KEY_EXTRA_HAS_CROSS_CITY"
        private const val PAGE_SOURCE_KEY: String = "KEY_EXTRA_PAGE_SOURCE"
        private const val MILEAGE_KEY: String = "KEY_EXTRA_MILEAGE"

        /**
         * detail is put only when it is non-null, and journeyLineId defaults to "". The string
         * values are always put, so a first launch through this method gives onCreate non-null
         * strings.
         */
        fun start(
            activity: Activity,
            detail: AutoReceiveDetail?,
            hasCrossCity: Boolean,
            driverJourneyGuid: String,
            journeyLineId: String = "",
            pageSource: Int,
            mileage: String
        ) {
            val intent = Intent(activity, HitchAutoTakeOrderSettingsActivity::class.java)
            detail?.let { intent.putExtra(AUTO_TAKE_DETAIL_KEY, it) }
            intent.putExtra(DRIVER_JOURNEY_GUID_KEY, driverJourneyGuid)
            intent.putExtra(JOURNEY_LINE_ID_KEY, journeyLineId)
            intent.putExtra(HAS_CROSS_CITY_KEY, hasCrossCity)
            intent.putExtra(PAGE_SOURCE_KEY, pageSource)
            intent.putExtra(MILEAGE_KEY, mileage)
            activity.startActivity(intent)
        }
    }

}
