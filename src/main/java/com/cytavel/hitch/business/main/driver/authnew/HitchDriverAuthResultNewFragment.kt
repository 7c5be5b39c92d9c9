/*
 * Shows a driver's hitch audit result: an under-review panel with a container ad, or a failure
 * panel that lists a pass or fail result per item and has a button to edit the application again.
 * onViewCreated sets up the reason list and the taxi-entry panel, then bindAudit picks a panel
 * from auditStatus and asks the repo whether the one-press taxi authorization entry should appear.
 * Both jump methods first offer the URL to the MPaaS driver register page and open an H5 page if
 * that is not handled. jumpToAuth sets needRefresh, so onResume queries the taxi entry again when
 * the user returns. underReview chooses which page name is tracked on show and hide, and adPending
 * limits the ad to one load per fragment instance.
 */
package com.cytavel.hitch.business.main.driver.authnew

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager
import com.cytavel.hitch.business.main.driver.DriverRegisterStartMPaas
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.ModelName
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import kotlinx.android.synthetic.main.hitch_fragment_auth_result_new.*
import kotlinx.coroutines.launch

class HitchDriverAuthResultNewFragment : BaseFragment() {

    /**
     * Starts as the serialized argument read in onCreate and is replaced by bindAudit; the taxi
     * query and the taxi click both read its audit type, so they use whatever audit was bound
     * last.
     */
    private var audit: DriverAudit? = null

    /**
     * Set in onCreate to the key_entrance argument, or 0 when it is missing, so it is not null
     * after onCreate; only the value 6 changes the tracked source.
     */
    private var entrance: Int? = null

    /**
     * Set once a jumpToAuth coroutine finishes, and cleared by onResume after it re-queries the
     * taxi entry.
     */
    private var needRefresh = false

    private var reasonAdapter: BaseQuickAdapter<ModelName, BaseViewHolder>? = null

    /**
     * Holds the bound audit's infoGuid, or "" when the audit has no hitchAuditInfo.
     */
    private var infoGuid: String = ""

    /**
     * Defaults to true, so page tracking before any failed audit is bound reports the under-review
     * page; only auditStatus 2 sets it false, and other statuses leave it unchanged.
     */
    private var underReview: Boolean = true  //是否审核中

    /**
     * Cleared on the first loadContainerAd call, even when containerView is null, so the ad is
     * never requested twice.
     */
    private var adPending: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the argument is missing or is not a DriverAudit; bindAudit
        // then only refreshes the taxi entry.
        audit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        entrance = arguments?.getInt("key_entrance") ?: 0
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The page name tracked depends on the status the last bindAudit applied, and
        // onFragmentHide uses the same flag so the show and hide events match.
        if (underReview) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_UNDER_REVIEW_NEW_VERSION, *getCommonTrackParams())
        } else {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_APPLY_FAIL_NEW_VERSION, *getCommonTrackParams())
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        if (underReview) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_UNDER_REVIEW_NEW_VERSION, *getCommonTrackParams())
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_FAIL_NEW_VERSION, *getCommonTrackParams())
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_fragment_auth_result_new

    override fun onResume() {
        super.onResume()
        // The flag is consumed here, so one taxi-entry query runs per return from the
        // authorization flow.
        if (needRefresh) {
            //刷新一键三证入口
            requestShowAuthTaxiDriver()
            needRefresh = false
        }
    }

    /**
     * Order matters: the adapter must exist before bindAudit calls setNewData, and the taxi
     * panel's click listeners are set before any data is bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAuditReasonAdapter()
        setupAuthTaxiDriver()
        bindAudit(audit)
    }

    /**
     * Public so new audit data can be pushed in; a null audit still refreshes the taxi entry but
     * leaves both panels as they are.
     */
    fun bindAudit(audit: DriverAudit?) {
        if (audit != this.audit) {
            this.audit = audit
        }

        //展示一押三证入口
        requestShowAuthTaxiDriver()

        if (audit != null) {
            infoGuid = audit.hitchAuditInfo?.infoGuid ?: ""
            // Status 0 shows the ongoing panel and the ad, status 2 shows the failure panel, and
            // any other value, including a missing info object, shows the ongoing panel with no
            // ad.
            when (audit.hitchAuditInfo?.auditStatus) {
                // 审核中
                0 -> {
                    authOngoing?.makeVisible()
                    authFail?.makeGone()
                    underReview = true
                    // Only the first under-review bind loads the ad, because adPending is cleared
                    // inside.
                    loadContainerAd()
                }

                //审核失败
                2 -> {
                    underReview = false
                    authOngoing?.makeGone()
                    authFail?.makeVisible()
                    // The list is hidden when modelNameList is null or empty; an empty list is
                    // still passed to the adapter on the next line.
                    auditReasonLv?.setVisibleOrGone(!audit.hitchAuditInfo?.modelNameList.isNullOrEmpty())
                    audit.hitchAuditInfo?.modelNameList?.let { reasonAdapter?.setNewData(it) }
                    // The listener is replaced on each bind and captures that call's audit, so a
                    // click uses the data bound most recently.
                    gotoEditTv?.setOnClickListener {

                        // fastPass "0" opens the fail-reason aggregate page and "-1" the
                        // simplified apply page; any other value opens nothing, but the click is
                        // still tracked below.
                        when (audit.hitchAuditInfo?.fastPass) {
                            "0" -> {
                                jumpToTwoCarAuth("aggregate-page/fail-reason", listOf(
                                        Pair("cityCode", LocationManager.getInstance().cityCode4),
                                        Pair("cityName", LocationManager.getInstance().city),
                                        Pair("bizScene", "201"),
                                        Pair("applyMethod", "10"),
                                        Pair("noIntroduce", "1"))
                                )
                            }

                            "-1" -> {
                                jumpToTwoCarAuth("driver-apply-simplified", listOf(
                                        Pair("cityCode", LocationManager.getInstance().cityCode4),
                                        Pair("cityName", LocationManager.getInstance().city),
                                        Pair("bizScene", "201"),
                                        Pair("applyMethod", "10"),
                                        Pair("noIntroduce", "1"))
                                )
                            }

                        }

                        HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_HITCH_DRIV_FAILREASON_DETAIL,
                                *getCommonTrackParams()
                        )
                    }
                }

                else -> {
                    authOngoing?.makeVisible()
                    authFail?.makeGone()
                }
            }
        }
    }

    private fun setupAuthTaxiDriver() {
        val highlight = SpannableString("加入打车首单奖励20元起")
        // The span covers indices 8 and 9 of the text, which is the amount "20", coloured with the
        // parsed hex colour.
        highlight.setSpan(ForegroundColorSpan(Color.parseColor("#FE7100")), 8, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        titleTextView.text = highlight

        // runNoQuickClick guards the tap, and nothing opens once the fragment has no context.
        taxiAgreementTextView.setOnClickListener {
            runNoQuickClick {
                context?.let {
                    HitchWebStarter.startUrl(it,
                            "https://m.app.example/ebike-h5/latest/article.html?guid=59ab0b028a5a4ef1aa5c3ffda9e2274e")
                }
            }
        }

        authTaxiDriverTextView.setOnClickListener {

            // applyMethod uses economicAuditInfo's auditType, and Kotlin's toString on a null
            // value gives the text "null" when the audit or that info is missing.
            val params: List<Pair<String, String>> = listOf(
                    Pair("cityCode", LocationManager.getInstance().cityCode4),
                    Pair("cityName", LocationManager.getInstance().city),
                    Pair("bizScene", "201"),
                    Pair("applyMethod", audit?.economicAuditInfo?.auditType.toString()),
                    Pair("showTwoBizBtn", ""),
                    Pair("goCertify", "1")
            )
            // The click is tracked even when jumpToAuth returns early because the fragment is
            // detached.
            jumpToAuth("certify-driver-process", params)

            trackAuthClick()
        }
    }

    private fun setupAuditReasonAdapter() {
        // An item counts as passed only when its code equals 11; every other code shows the failed
        // text and a red colour for both the name and the status.
        reasonAdapter = object : BaseQuickAdapter<ModelName, BaseViewHolder>(R.layout.hitch_item_audit_credit_fail_info) {
            override fun convert(holder: BaseViewHolder?, item: ModelName) {
                if (holder != null) {
                    val isPass = item.code == 11
                    holder.setText(R.id.tv_credit_name, item.modelName)
                    // When the fragment is detached and context is null, fixed parsed colours are
                    // used instead of the resource colours.
                    holder.setTextColor(R.id.tv_credit_name, context?.getContextColor(if (isPass) R.color.hitch_color_333333 else R.color.hitch_color_F72626) ?: Color.parseColor("#333333"))
                    holder.setText(R.id.tv_credit_status, context?.getString(if (isPass) R.string.hitch_auth_status_pass else R.string.hitch_auth_status_failed))
                    holder.setTextColor(R.id.tv_credit_status, context?.getContextColor(if (isPass) R.color.hitch_color_999999 else R.color.hitch_color_F72626) ?: Color.parseColor("#999999"))
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.auditReasonLv)?.adapter = reasonAdapter
    }

    /**
     * 跳顺风车车主认证页面
     */
    private fun jumpToAuth(page: String, params: List<Pair<String, String>>) {
        // Returns before launching when detached, so needRefresh is not set either.
        val ctx = context ?: return
        coroutine.launch {
            val paas = DriverRegisterStartMPaas.create()

            val versionIdByEnv = DriverRegisterStartMPaas.create().getVersionIdByEnv()

            val bundle = Bundle()
            // The MPaaS bundle gets a relative hash route; for example, page
            // "certify-driver-process" becomes "/www/index.html#/certify-driver-process" followed
            // by the user and query parameters.
            bundle.putString("url", "/www/index.html#/$page".appendUserParams().appendQueryParams(params))

            // A false result means the MPaaS page did not take the request, so the full H5 URL
            // from HitchH5Helper is opened instead with the same parameters.
            val handled = paas.isNeedGoMPaasDriverRegisterPage(ctx,
                    versionIdByEnv,
                    bundle,
                    0,
                    null)

            if (!handled) {
                HitchWebStarter.startUrl(ctx, HitchH5Helper.getDriverApplyUrl(page).appendUserParams().appendQueryParams(params))
            }

            // Set whichever path opened, so onResume re-checks the taxi entry after the user comes
            // back.
            needRefresh = true
        }
    }

    /**
     * 跳驻车认证
     */
    private fun jumpToTwoCarAuth(page: String, params: List<Pair<String, String>>) {
        val ctx = context ?: return
        // Follows the same MPaaS-then-H5 path as jumpToAuth but does not set needRefresh.
        coroutine.launch {
            val paas = DriverRegisterStartMPaas.create()

            val versionIdByEnv = DriverRegisterStartMPaas.create().getVersionIdByEnv()

            val bundle = Bundle()
            bundle.putString("url",
                    "/www/index.html#/$page".appendUserParams().appendQueryParams(params))


            val handled = paas.isNeedGoMPaasDriverRegisterPage(ctx,
                    versionIdByEnv,
                    bundle,
                    0,
                    null)

            if (!handled) {
                HitchWebStarter.startUrl(ctx, HitchH5Helper.getDriverApplyUrl(page).appendUserParams().appendQueryParams(params))
            }
        }
    }

    //获取出租车认证状态
    private fun requestShowAuthTaxiDriver() {
        coroutine.launch {
            // The audit type comes from hitchAuditInfo and is sent as "null" when no audit or info
            // is bound.
            val response = HitchDriverRepo.getDriverShowOnePressAuthStatus(audit?.hitchAuditInfo?.auditType.toString())
            if (response.isSuccess) {
                // Only the first entry with bizScene 202 is used; a failed response or no matching
                // entry leaves the layout as it is.
                val result = response.data.firstOrNull {
                    it.bizScene == "202".toInt()
                }

                result?.let {
                    setAuthTaxiDriverVisible(it.showResult)
                }
            }
        }
    }

    //展示一键三证入口
    private fun setAuthTaxiDriverVisible(visible: Boolean) {
        if (visible) {
            // The exposure is tracked only when the layout changes from hidden to visible, so
            // repeated refreshes do not count it again.
            if (authTaxiDriverLayout.isVisible.not()) {
                authTaxiDriverLayout.makeVisible()
                trackAuthExpose()
            }
        } else {
            authTaxiDriverLayout.makeGone()
        }
    }

    /**
     * 展示广告
     */
    private fun loadContainerAd() {
        if (adPending.not()) {
            return
        }
        // The listener hides the container on a load failure and shows it once loaded; when
        // containerView is null nothing loads, but the flag below is still cleared.
        containerView?.let {
            it.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, errorMessage: String?) {
                    containerView?.makeGone()
                }

                override fun onAdLoaded() {
                    containerView?.makeVisible()
                }
            })?.loadAd()
        }
        adPending = false
        // This event is sent at load time, whether or not the ad later loads.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GREEN_HANDS_EDUCATION_NEW, *getCommonTrackParams())
    }

    private fun getSource(): String {
        // entrance 6 maps to "2"; everything else, including the default 0, maps to "3".
        return if (entrance != null && entrance == 6) "2" else "3"
    }

    /**
     * Shared by page and failure-click events; CertifyVersion is fixed here, while
     * getAuthTrackParams switches it by grey version.
     */
    private fun getCommonTrackParams(): Array<Pair<String, String>> {
        return arrayOf(
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "source" to getSource(),
                "CertifyVersion" to "13",
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getUserGuid()
        )
    }

    private fun trackAuthExpose() {
        // The grey-version check chooses the event name, and getAuthTrackParams repeats the same
        // check for CertifyVersion.
        if (HitchAuthVersionGreyManager.isGreyVersion10()) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ONE_PRESS_AUTH, *getAuthTrackParams())
        } else {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ONE_PRESS_AUTH_SIMPLIFIED, *getAuthTrackParams())
        }
    }

    private fun trackAuthClick() {
        if (HitchAuthVersionGreyManager.isGreyVersion10()) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ONE_PRESS_AUTH, *getAuthTrackParams())
        } else {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ONE_PRESS_AUTH_SIMPLIFIED, *getAuthTrackParams())
        }
    }

    /**
     * newid and guid both carry the user guid; CertifyVersion is "13" under grey version 10 and
     * "12" otherwise.
     */
    private fun getAuthTrackParams(): Array<Pair<String, String>> {
        return arrayOf(
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getUserGuid(),
                "guid" to DBAccessor.getInstance().getUserDBAccessor().getUserGuid(),
                "CertifyVersion" to if (HitchAuthVersionGreyManager.isGreyVersion10()) "13" else "12"
        )
    }
}
