/*
 * Shows a city-scoped medal ranking: a header with the signed-in user's rank and avatar, then a
 * paged list of ranked users fed by MedalRankingViewModel LiveData. Control starts in init, which
 * reads the user id, wires the list and calls refreshByLocation. That method checks for a location
 * provider and takes the current city code, and only with a non-empty code does initViewModel
 * subscribe the observers and request the first data. Each of showRankingList, showNetError and
 * showLocationDisabled makes one of three views visible and hides the other two. onResume retries
 * the location path while the location view is up, and a receiver registered in onCreate closes
 * the screen.
 */
package com.cytavel.userbundle.business.medal.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.utils.MedalLocationUtils
import com.cytavel.userbundle.business.medal.view.MedalLoadMoreView
import com.cytavel.userbundle.business.medal.view.MedalLocationView
import com.cytavel.userbundle.business.medal.view.MedalNetErrorView
import com.cytavel.userbundle.utils.UserUtils

class MedalRankingActivity : BaseBackActivity() {

    companion object {

        /**
         * Intent extra key written by start and read back in init.
         */
        private const val KEY_USER_ID = "USER_ID"

        fun start(context: Context, userId: String) {
            context.startActivity(Intent(context, MedalRankingActivity::class.java).apply { putExtra(KEY_USER_ID, userId) })
        }
    }

    /**
     * Stays null until initViewModel first runs with a non-empty city code, so load-more calls do
     * nothing before then.
     */
    var viewModel: MedalRankingViewModel? = null

    private var receiver: MedalReceiver? = null

    private var userId = ""

    /**
     * Set only by refreshByLocation; while it is empty, no ranking request or load-more is sent.
     */
    private var cityCode = ""

    /**
     * Inflated without a parent and added as the adapter header in initView; showRankingInfo and
     * the avatar loader look up their views inside it.
     */
    private val headerView by lazy { LayoutInflater.from(this).inflate(R.layout.user_view_medal_ranking_header, null) }

    private val rankingAdapter = object : BaseQuickAdapter<MedalRankingListItem, BaseViewHolder>(R.layout.user_item_medal_ranking, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: MedalRankingListItem) {
            helper.apply {
                val ivRanking = getView<AppCompatImageView>(R.id.ivRanking)
                val tvRanking = getView<AppCompatTextView>(R.id.tvRanking)
                val tvUserName = getView<AppCompatTextView>(R.id.tvUserName)
                val tvMedalCount = getView<AppCompatTextView>(R.id.tvMedalCount)
                // Both rank views are hidden first because holders are reused, so a badge from an
                // earlier row cannot linger.
                ivRanking.gone()
                tvRanking.gone()
                // Ranks 1 to 3 get a drawable badge; any other value is shown as text, e.g. rank
                // "4" displays "4".
                when (item.rank.toInt()) {
                    1 -> {
                        ivRanking.visible()
                        ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_first)
                    }
                    2 -> {
                        ivRanking.visible()
                        ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_second)
                    }
                    3 -> {
                        ivRanking.visible()
                        ivRanking.setImageResource(R.drawable.user_medal_icon_ranking_third)
                    }
                    else -> {
                        tvRanking.visible()
                        tvRanking.text = item.rank
                    }
                }
                tvUserName.text = item.userNickName
                tvMedalCount.text = getString(R.string.user_str_medal_ranking_medal_num, item.medalNum)
            }
        }
    }

    private val rankingListView by lazy { findViewById<RecyclerView>(R.id.rvRankingList) }

    private val netErrorView by lazy { findViewById<MedalNetErrorView>(R.id.netErrorView) }

    private val locationView by lazy { findViewById<MedalLocationView>(R.id.locationView) }

    override fun getContentView() = R.layout.user_activity_medal_ranking

    override fun init() {
        super.init()

        // A missing extra becomes an empty string; the value is compared with each tapped row's
        // userNewId to tell MedalHomeActivity whether that row is the user's own.
        userId = intent.getStringExtra(KEY_USER_ID) ?: ""

        initView()

        refreshByLocation()
    }

    private fun initView(){
        rankingAdapter.addHeaderView(headerView)
        rankingListView.adapter = rankingAdapter
        rankingListView.layoutManager = LinearLayoutManager(this)
        rankingAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? MedalRankingListItem
            item?.let {
                MedalHomeActivity.start(this@MedalRankingActivity, it.userNewId, userId == it.userNewId)
            }
        }
        rankingAdapter.setOnLoadMoreListener({
            // Results come back through the getRankingListData observer, which appends the page
            // and calls loadMoreComplete.
            if (cityCode.isNotEmpty()) viewModel?.loadMoreRankingList(cityCode)
        }, rankingListView)
        rankingAdapter.setLoadMoreView(MedalLoadMoreView())
        netErrorView.setOnBtnClick {
            // 恢复数据显示
            showRankingList()
            // Runs the whole location check again, so a lost provider shows the location view
            // instead of the list.
            refreshByLocation()
        }

        // The value from getUserKey serves as the key into the "last_user_head_image" preferences
        // for the stored avatar URL; the sex defaults to -1 when it was never saved.
        val userIconUrl = DBAccessor.getInstance().getUserAccessor().getUserKey()
        if (!TextUtils.isEmpty(userIconUrl)) {
            val iconUrl = SPHandle.getInstance(this, "last_user_head_image").getString(userIconUrl, null)
            val userSex = SPHandle.getInstance(this, "last_user_head_image").getInt("user_sex", -1)
            val ivHeaderIcon: AppCompatImageView = headerView.findViewById(R.id.ivHeaderIcon)
            loadHeaderIcon(iconUrl, userSex, ivHeaderIcon)
        }
    }

    override fun isTintStatusBar() = true

    private fun initViewModel() {
        // Observers are attached only once, even when refreshByLocation runs again from onResume
        // or the retry button; the requests below still run on every call.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(MedalRankingViewModel::class.java).apply {
                getRankingInfoData().observe(this@MedalRankingActivity, Observer { rankingInfo ->
                    showRankingInfo(rankingInfo ?: return@Observer)
                })
                // Each emitted list is appended after the existing rows, not swapped in, and the
                // list view is then shown.
                getRankingListData().observe(this@MedalRankingActivity, Observer { rankingList ->
                    appendRankingList(rankingList ?: return@Observer)
                    showRankingList()
                })
                getLoadMoreEndData().observe(this@MedalRankingActivity, Observer { show ->
                    if (show == true) rankingAdapter.loadMoreEnd()
                })
                getLoadMoreFailData().observe(this@MedalRankingActivity, Observer { show ->
                    if (show == true) rankingAdapter.loadMoreFail()
                })
                getNetErrorData().observe(this@MedalRankingActivity, Observer { show ->
                    if (show == true) showNetError()
                })
            }
        }
        // Both the header rank and the first list page are requested for the same city.
        if (cityCode.isNotEmpty()) {
            viewModel?.initRankingInfo(userId, cityCode)
            viewModel?.initRankingList(cityCode)
        }
    }

    private fun showLocationDisabled() {
        netErrorView.gone()
        locationView.visible()
        rankingListView.gone()
    }

    private fun showNetError() {
        netErrorView.visible()
        locationView.gone()
        rankingListView.gone()
    }

    private fun showRankingInfo(rankingInfo: MedalRankingInfo) {
        // Ranks above 999 are capped for display: "1200" shows "999+", while "999" stays "999".
        val displayRank = if (rankingInfo.rank.toInt() > 999) "999+" else rankingInfo.rank
        headerView.findViewById<TextView>(R.id.tvRanking).text = getString(R.string.user_str_medal_ranking_info, displayRank)
    }

    private fun appendRankingList(rankingList: ArrayList<MedalRankingListItem>) {
        rankingAdapter.addData(rankingList)
        // Clears the adapter's loading state so that the next scroll to the bottom can trigger
        // another load.
        rankingAdapter.loadMoreComplete()
    }

    private fun showRankingList() {
        netErrorView.gone()
        locationView.gone()
        rankingListView.visible()
    }

    private fun loadHeaderIcon(headImageUrl: String?, userSex: Int, ivHeaderIcon: AppCompatImageView) {
        // With no stored URL, the header icon keeps whatever its layout defines; the sex-based
        // placeholder is only used once a URL exists.
        headImageUrl ?: return

        val placeHolder = UserUtils.getDefaultPortrait(userSex)

        val imageStrategy = ImageRequestStrategy.Builder(headImageUrl)
                .scaleType(Config.SCALE.CIRCLE_CORP)
                .placeholder(placeHolder)
                .error(placeHolder)
                .build()
        ImageLoaderManager.loadImage(imageStrategy, ivHeaderIcon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver's callback finishes this screen; it is unregistered again in onDestroy.
        receiver = MedalReceiver {
            finish()
        }.apply { registerReceiver3(this@MedalRankingActivity) }
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.unregisterReceiver3(this@MedalRankingActivity)
    }

    override fun onResume() {
        super.onResume()
        // 定位服务被禁用后实现当前界面及触发请求数据
        if (locationView.isVisible()) {
            // The location view is only visible after refreshByLocation found no provider, so
            // coming back to the screen, for example from system settings, checks again.
            refreshByLocation()
        }
    }

    private fun refreshByLocation() {
        // Without a provider, the location view is shown and cityCode keeps its previous value.
        if (!MedalLocationUtils.hasLocationProvider(this)) {
            showLocationDisabled()
            return
        }
        cityCode = LocationManager.getInstance().curCityCode
        // When no city code is known yet, nothing is requested and the current view stays as it
        // is.
        if (cityCode.isNotEmpty()) initViewModel()
    }
}
