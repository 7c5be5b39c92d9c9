/*
 * Shows a banned-account notice. onCreate reads the parcelled BannedInfo, the role and the
 * entrance flag from the arguments and turns them into the tracking codes. onViewCreated then
 * fills in the icon, the titles and up to two jump buttons. Each button opens its URL in the web
 * starter and logs a read-more click. Page show and hide events log page-in and page-out with the
 * same four tracking parameters.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.android.synthetic.main.hitch_fragment_banned_info.*

class HitchBannedInfoFragment : BaseFragment() {

    // Callers put the parcelled BannedInfo and the integer role into the arguments bundle under
    // these keys.
    companion object {
        const val bannedInfoExtraKey = "key_hitch_banned_info_extra"
        const val roleExtraKey = "key_hitch_role_extra"
    }

    private var bannedInfo: BannedInfo? = null
    // role, businessLine and originType are string codes set by initTrackParams and sent with
    // every tracking event. The "1" fallbacks at the call sites cover a null.
    private var role: String? = null
    private var businessLine: String? = null
    private var originType: String = "1"
    // Bundle.getInt returns 0 when the key is missing, so this is null only when the fragment has
    // no arguments.
    private var entranceData: Int? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_banned_info
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initTrackParams, because originType depends on
        // bannedInfo.blackListType.
        bannedInfo = arguments?.getParcelable(bannedInfoExtraKey)
        entranceData = arguments?.getInt("key_eco_driver_entrance_data")
        initTrackParams()
    }

    public override fun onFragmentHide() {
        super.onFragmentHide()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.HITCH_RISK_USER_PAGE,
            "page_type" to getPageType(),
            "role" to (role ?: "1"),
            "businessLine" to (businessLine ?: "1"),
            "origin_type" to originType
        )
    }

    public override fun onFragmentShow() {
        super.onFragmentShow()
        HitchUbt.trackPage(
            HitchPageUbtLogValues.HITCH_RISK_USER_PAGE,
            "page_type" to getPageType(),
            "role" to (role ?: "1"),
            "businessLine" to (businessLine ?: "1"),
            "origin_type" to originType
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBannedInfo()
        bindJumpClicks()
    }

    // 埋点参数由封禁类型和角色决定
    private fun initTrackParams() {
        // The local role shadows the field. For example, role 5 gives businessLine "3" and role
        // "1", while role 2 gives businessLine "1" and role "2". A missing key reads as 0 and
        // yields "1" for both.
        val role = arguments?.getInt(roleExtraKey)
        // Only blackListType 0 gives "2". A null bannedInfo compares as null, not 0, so it gives
        // "1".
        originType = if (bannedInfo?.blackListType == 0) "2" else "1"
        businessLine = if (role == 5) "3" else "1"
        this.role = if (role == 2) "2" else "1"
    }

    private fun getPageType(): String {
        // Only entrance value 1 maps to "2". A value of 0, which includes a missing key, or null
        // maps to "1".
        return if (entranceData == 1) "2" else "1"
    }

    private fun bindBannedInfo() {
        bannedInfo?.let { bannedInfo ->
            bannedInfo.banIconPhoto?.let { banIconPhoto ->
                Glide.with(context)
                    .load(banIconPhoto)
                    .placeholder(R.drawable.hitch_icon_car_info_warn)
                    .into(ivIcon)
            }

            tvMainTitle.text = bannedInfo.banMainTitle
            tvSubtitle.text = bannedInfo.banSubTitle

            // A null jumpInfo list counts as zero entries, so both buttons are hidden.
            val size = bannedInfo.jumpInfo?.size ?: 0

            // For three or more entries, neither visibility nor text is changed, so the buttons
            // keep whatever the layout gives them.
            when (size) {
                0 -> {
                    btJump1.makeGone()
                    btJump2.makeGone()
                }
                1 -> {
                    btJump1.makeVisible()
                    btJump2.makeGone()
                    btJump1.text = bannedInfo.jumpInfo?.firstOrNull()?.jumpUrlTitle
                }
                2 -> {
                    btJump1.makeVisible()
                    btJump2.makeVisible()
                    btJump1.text = bannedInfo.jumpInfo?.firstOrNull()?.jumpUrlTitle
                    // With exactly two entries, lastOrNull is the second one, which matches what
                    // btJump2's click handler opens.
                    btJump2.text = bannedInfo.jumpInfo?.lastOrNull()?.jumpUrlTitle
                }
                else -> {
                }
            }
        }
    }

    private fun bindJumpClicks() {
        // Each button reads the same entry used for its label: the first entry for btJump1 and the
        // last for btJump2. orEmpty passes "" when the URL is null. The click is tracked even when
        // bannedInfo is null.
        btJump1.setOnClickListener {
            bannedInfo?.let { openWebUrl(it.jumpInfo?.firstOrNull()?.jumpUrl.orEmpty()) }
            trackReadMoreClick()
        }

        btJump2.setOnClickListener {
            bannedInfo?.let { openWebUrl(it.jumpInfo?.lastOrNull()?.jumpUrl.orEmpty()) }
            trackReadMoreClick()
        }
    }

    private fun trackReadMoreClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_READ_MORE,
                "page_type" to getPageType(),
                "role" to (role ?: "1"),
                "businessLine" to (businessLine ?: "1"),
                "origin_type" to originType)
    }

    private fun openWebUrl(url: String) {
        // The context is null once the fragment is detached. In that case nothing opens, but the
        // caller still logs the click.
        context?.let {
            HitchWebStarter.instance.startUrl(it, url)
        }
    }

}
