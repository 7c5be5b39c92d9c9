/*
 * Shows a web page described by an ExternalAccessConfig inside a PhWebFragment, after asking the
 * user for consent. onCreate takes the config from saved state, then the intent extra, then the
 * JSON in the intent URI's "config" query parameter, and finishes the activity if none of these
 * supplies one. initView looks up consent stored for the user and for the kind of tab (freight or
 * not). It either loads the page straight away or shows LoginKGDialog, whose confirm loads the
 * page and stores consent and whose close finishes the activity. loadWebFragment fills an
 * encrypted phone number and a token key into the URL template and adds the fragment under the tag
 * "PhWebFragment", which back presses and activity results also use to reach it.
 */
package com.cytavel.express.business.home

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.observe
import com.alipay.mobile.antui.R
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.home.sheet.view.LoginKGDialog
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.express.repo.deliver.model.TabType
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.umeng.pagesdk.PageManger
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class H5WebActivity : ExpressActivity() {

    companion object {
        /**
         * Used both for the launching intent extra and for the saved instance state bundle, and in
         * both places the value is read as a Serializable ExternalAccessConfig.
         */
        const val EXTRA_KEY_EXTERNAL_ACCESS_CONFIG = "extra_key_external_access_config"
    }

    /**
     * Set in onCreate and saved in onSaveInstanceState, so a recreated activity keeps the same
     * page without reading the intent again.
     */
    private var externalAccessConfig: ExternalAccessConfig? = null

    override fun initExtra() {
        // do nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The web page's file chooser starts its pickers from this activity.
        supportFragmentManager.findFragmentByTag("PhWebFragment")?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Gives the web page the first chance to handle back navigation. Before the fragment is added
     * the lookup yields null and the default back behaviour runs. The toolbar back button also
     * routes here.
     */
    override fun onBackPressed() {
        val phWebFragment =
                supportFragmentManager.findFragmentByTag("PhWebFragment") as? PhWebFragment

        if (phWebFragment?.handleBackPressed() == true) return
        super.onBackPressed()
    }

    /**
     * The flow runs both repository calls in order when the LiveData gains an active observer and
     * emits exactly one pair of (encrypted phone, token key). A failed response or null data
     * becomes "", which loadWebFragment treats as a reason not to load anything.
     */
    private fun getEncryptionPhoneTokenKey(phoneNum: String): LiveData<Pair<String, String>> {
        return flow {
            val encryptionPhone =
                    DeliverRepo.encryptPhone(phoneNum).takeIf { response -> response.isSuccess() }?.data
                            ?: ""
            val tokenKey =
                    DeliverRepo.getTokenKey().takeIf { response -> response.isSuccess() }?.data
                            ?: ""
            emit(encryptionPhone to tokenKey)
        }.asLiveData()
    }

    private fun loadWebFragment(externalAccessConfig: ExternalAccessConfig) {

        lifecycleScope.launch {
            val phone = withContext(Dispatchers.IO) {
                // A missing phone number becomes "" and is still passed to encryptPhone.
                DBAccessor.getInstance().getUserDBAccessor().getPhoneNum() ?: ""
            }
            // Each call builds a new LiveData, so loadWebFragment can run more than once. The tag
            // check below keeps a later emission from adding a second fragment.
            getEncryptionPhoneTokenKey(phone).observe(this@H5WebActivity) { pair ->
                if (TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) return@observe
                if (supportFragmentManager.findFragmentByTag("PhWebFragment") != null) return@observe
                val phWebFragment = PhWebFragment()
                val bundle = Bundle()
                bundle.putBoolean("showTopbar", false)
                // Every placeholder occurrence is replaced with a form-encoded value. For example,
                // the template "...?k={key}&m={mobile}" with token key "a b" becomes
                // "...?k=a+b&m=...".
                bundle.putString("url",
                                 externalAccessConfig.tabUrl.replace("{key}",
                                                                     URLEncoder.encode(pair.second))
                                         .replace("{mobile}", URLEncoder.encode(pair.first))
                )
                phWebFragment.arguments = bundle
                // commitNow applies the transaction at once, so the tag check on any later
                // emission already finds this fragment.
                supportFragmentManager.beginTransaction().add(R.id.contentLayout, phWebFragment,
                                                              "PhWebFragment"
                ).commitNow()
            }
        }
    }

    private fun initView(externalAccessConfig: ExternalAccessConfig) {

        findViewById<TextView>(com.cytavel.hellobikeatlas.R.id.titleTextView)?.text =
                externalAccessConfig.tabTitle

        lifecycleScope.launch {
            val userGuid =
                    withContext(Dispatchers.IO) {
                        DBAccessor.getInstance().getUserDBAccessor().getUserGuid() ?: ""
                    }
            // The consent check uses the user guid and whether the config's type matches the
            // freight tab type; a missing guid becomes "".
            val hasLogin = if (externalAccessConfig.type == TabType.FREIGHT.tabType)
                HitchSp.getLogonSp().isFreightLogonAllowed(userGuid)
            else
                HitchSp.getLogonSp().isNonFreightLogonAllowed(userGuid)

            if (hasLogin) {
                // launchWhenResumed holds the fragment transaction and the dialog until the
                // activity is resumed, so neither runs while the activity is in the background.
                lifecycleScope.launchWhenResumed {
                    loadWebFragment(externalAccessConfig)
                }
                return@launch
            }

            lifecycleScope.launchWhenResumed {
                LoginKGDialog.newInstance(externalAccessConfig).also {
                    it.setCallback(object : LoginKGDialog.Callback {
                        // Loads the page, then records consent under the tabType the dialog
                        // reports, so this user is not asked again for that kind of tab.
                        override fun confirm(tabType: Int, tabUrl: String) {
                            Click.allowLogonPopAllow.putBusinessInfo("allow_logon_pop_allow_source",
                                                                     tabType)?.let {
                                HiUBT.getInstance().track(it)
                            }
                            loadWebFragment(externalAccessConfig)
                            if (tabType == TabType.FREIGHT.tabType) {
                                HitchSp.getLogonSp().setFreightLogonAllowed(userGuid, true)
                            } else {
                                HitchSp.getLogonSp().setNonFreightLogonAllowed(userGuid, true)
                            }
                        }

                        // Refusing consent leaves nothing to show, so the activity closes.
                        override fun close() {
                            Click.allowLogonPopClose?.let {
                                HiUBT.getInstance().track(it)
                            }
                            finish()
                        }

                    })
                }.show(supportFragmentManager)
                // The page-view event is tracked right after the dialog is shown, tagged with the
                // config's type.
                PageView.allowLogonPop.putBusinessInfo("allow_logon_pop_source",
                                                       externalAccessConfig.type)?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        externalAccessConfig?.let {
            outState.putSerializable(EXTRA_KEY_EXTERNAL_ACCESS_CONFIG, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The trace calls bracket the whole of onCreate: the begin markers come before
        // super.onCreate and the end marker comes last.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)

        super.onCreate(savedInstanceState)

        // Saved state takes priority over the intent extra. A value of another type becomes null
        // through the safe cast and falls through to the URI lookup.
        externalAccessConfig =
                (savedInstanceState?.getSerializable(EXTRA_KEY_EXTERNAL_ACCESS_CONFIG) ?: intent.getSerializableExtra(
                        EXTRA_KEY_EXTERNAL_ACCESS_CONFIG)) as? ExternalAccessConfig
        if (externalAccessConfig == null) {
            val uri = intent.data
            // The query value is URI-decoded before it is parsed as JSON. If the parameter is
            // absent, the config stays null.
            externalAccessConfig = uri?.getQueryParameter("config")?.let { config ->
                JsonWrapper.fromJson(Uri.decode(config), ExternalAccessConfig::class.java)
            }
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(com.cytavel.hellobikeatlas.R.layout.hitch_activity_h5web)

        findViewById<ImageView>(com.cytavel.hellobikeatlas.R.id.backButton)?.setColorFilter(Color.BLACK)
        findViewById<ImageView>(com.cytavel.hellobikeatlas.R.id.backButton)?.setOnClickListener {
            onBackPressed()
        }

        // finish() does not end onCreate, so the closing trace call below still runs.
        if (externalAccessConfig == null) finish()
        else initView(externalAccessConfig!!)

        PageManger.onTracePageEnd(this, "onCreate", true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar state that was set up for this activity in onCreate.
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

    /**
     * Unlike the other lifecycle callbacks, this one records its LaunchManager trace after super
     * and passes false as the last argument.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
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
}
