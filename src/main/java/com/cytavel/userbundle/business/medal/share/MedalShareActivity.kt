/*
 * Shows a full-screen card of a user's medals, either a dated list (shareType 0) or one medal's
 * detail (shareType 1), with a QR-code strip, and lets the user save or share it as an image.
 * onCreate builds the row of share targets and wires the close button. It then reads the
 * MedalShareUserInfo extra, binds the matching card and scales it to fit the screen once layout
 * has run. Tapping a target records a click event, draws the visible card and the QR strip into
 * one bitmap, compresses it, and then saves it or hands it to MedalShareHelper. hasCapturedImage
 * and capturedBitmap carry the capture from captureShareImage to the save-or-share step, and a
 * capture runs at most once per activity.
 */
package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.medal.utils.MedalShareBitmapUtils

import java.util.ArrayList
import java.util.Date

import org.jetbrains.anko.startActivity

class MedalShareActivity : BaseActivity() {

    /**
     * Registered as a lifecycle observer in onCreate; it receives the compressed capture through
     * prepareShareImage and performs every target except the download button.
     */
    private val shareHelper by lazy {
        MedalShareHelper(this)
    }

    override fun getContentView(): Int = R.layout.user_activity_medal_share

    private val viewModel by lazy {
        MedalShareViewModel()
    }

    private val inflater by lazy {
        LayoutInflater.from(this)
    }

    private val medalListView by lazy {
        findViewById<View>(R.id.medalListView)
    }

    private val medalSingleView by lazy {
        findViewById<View>(R.id.medalSingleView)
    }

    private val medalQrCodeView by lazy {
        findViewById<View>(R.id.medalQrCodeView)
    }

    private val cvShareViewContainer by lazy {
        findViewById<View>(R.id.cvShareViewContainer)
    }

    private val llShareContainer by lazy {
        findViewById<LinearLayout>(R.id.llShareContainer)
    }

    private val ivClose by lazy {
        findViewById<ImageView>(R.id.ivClose)
    }

    /**
     * Distinct from the share codes 1 to 5 used below, so the click handler and reportShareEvent
     * can tell the download button apart from the platform targets.
     */
    private val saveImageType = 10000

    /**
     * Becomes true only after a capture succeeds; captureShareImage then returns early, and the
     * click handler saves or shares only while it is true.
     */
    private var hasCapturedImage = false

    /**
     * Compressed result of captureShareImage, kept so the save-or-share step in the click handler
     * can use it.
     */
    private var capturedBitmap: Bitmap? = null

    /**
     * Copied from the intent in initData; its shareType decides which card the click handler
     * captures.
     */
    private var userInfo: MedalShareUserInfo? = null

    companion object {
        /**
         * Passes userInfo as a Serializable extra under the key "userInfo", which initData reads
         * back; the slide-up animation is applied only when the context is an Activity, because
         * overridePendingTransition is an Activity method.
         */
        fun start(context: Context, userInfo: MedalShareUserInfo?) {
            context.startActivity<MedalShareActivity>("userInfo" to userInfo)

            if (context is Activity) {
                context.overridePendingTransition(R.anim.user_anim_activity_bottom_in, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status bar for this screen; the ImmersionBar state is released in onDestroy.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()

        lifecycle.addObserver(shareHelper)

        addShareItems()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()

        ImmersionBar.with(this).destroy()
    }

    private fun initData() {
        // A missing extra leaves userInfo null, so no card is shown and a share tap only reports
        // the event and closes.
        val shareUserInfo: MedalShareUserInfo? = intent.getSerializableExtra("userInfo") as MedalShareUserInfo?
        userInfo = shareUserInfo
        if (shareUserInfo != null) {
            // Only 0 and 1 are handled; any other value leaves both cards hidden and nothing is
            // captured on tap.
            when (shareUserInfo.shareType) {
                // 勋章列表
                0 -> {
                    medalListView.visible()
                    bindListHeader(medalListView, shareUserInfo)

                    // Every emission appends rows through addMedalItems; the header is bound
                    // beforehand from the intent, not from this data.
                    viewModel.medalListLiveData().observe(this, Observer {
                        addMedalItems(it)
                    })

                    /**
                     * 按屏幕尺寸缩放分享视图
                     */
                    cvShareViewContainer.post {
                        if (cvShareViewContainer != null) {
                            val rlParams = (cvShareViewContainer.layoutParams as RelativeLayout.LayoutParams)

                            // Card width is two thirds of the screen and truncated to Int, e.g.
                            // 1080 px gives 719.99… and so 719; height is a fixed fraction of
                            // screen height, e.g. 2340 px gives about 1508.
                            val width: Float = DeviceUtil.getScreenWidth(this) * 0.66666666f
                            rlParams.width = width.toInt()

                            val height: Float = DeviceUtil.getScreenHeight(this) * 0.644677662f
                            rlParams.height = height.toInt()

                            cvShareViewContainer.layoutParams = rlParams

                            // Runs inside post, after layout, so measuredWidth is known; the list
                            // is scaled uniformly so its width matches the card, e.g. a 1080 px
                            // list in a 720 px card gives 0.667, and the top-left pivot keeps it
                            // anchored there.
                            val medalListX = width / medalListView.measuredWidth
                            medalListView.pivotX = 0f
                            medalListView.pivotY = 0f
                            medalListView.scaleX = medalListX
                            medalListView.scaleY = medalListX

                            // The QR strip gets its own width-based factor and pivots on its
                            // bottom-left corner, so that corner stays put while the strip
                            // shrinks.
                            val medalQrCodeX = width / medalQrCodeView.measuredWidth
                            medalQrCodeView.pivotX = 0f
                            medalQrCodeView.pivotY = medalQrCodeView.measuredHeight.toFloat()
                            medalQrCodeView.scaleX = medalQrCodeX
                            medalQrCodeView.scaleY = medalQrCodeX
                        }
                    }


                    /**
                     * 获取勋章列表
                     */
                    viewModel.loadMedalList()
                }
                // 勋章详情
                1 -> {
                    medalSingleView.visible()

                    bindSingleView(medalSingleView, shareUserInfo)

                    cvShareViewContainer.post {
                        if (cvShareViewContainer != null) {
                            val rlParams = (cvShareViewContainer.layoutParams as RelativeLayout.LayoutParams)

                            val width: Float = DeviceUtil.getScreenWidth(this) * 0.66666666f
                            rlParams.width = width.toInt()

                            // 按缩放比例保持勋章详情视图的宽高比
                            val height: Float = width / medalSingleView.measuredWidth * medalSingleView.measuredHeight
                            // Worked example: a 720 px card and a detail view measured 1080 x 1500
                            // give 720 / 1080 * 1500 = 1000 px of height.
                            rlParams.height = height.toInt()

                            cvShareViewContainer.layoutParams = rlParams

                            // The same factor as the height calculation, so the scaled detail view
                            // exactly fills the resized card.
                            val medalSingleX = width / medalSingleView.measuredWidth
                            medalSingleView.pivotX = 0f
                            medalSingleView.pivotY = 0f
                            medalSingleView.scaleX = medalSingleX
                            medalSingleView.scaleY = medalSingleX

                            val medalQrCodeX = width / medalQrCodeView.measuredWidth
                            medalQrCodeView.pivotX = 0f
                            medalQrCodeView.pivotY = medalQrCodeView.measuredHeight.toFloat()
                            medalQrCodeView.scaleX = medalQrCodeX
                            medalQrCodeView.scaleY = medalQrCodeX
                        }
                    }
                }
            }
        }
    }

    private fun initListener() {
        // Closing only finishes the activity; no event is reported and nothing is captured.
        ivClose.setOnClickListener {
            finish()
        }
    }

    /**
     * Fills the list card's header; the city comes from LocationManager rather than from userInfo.
     */
    private fun bindListHeader(view: View, userInfo: MedalShareUserInfo) {
        val tvMedalCount = view.findViewById<TextView>(R.id.tvMedalCount)
        val tvRanking = view.findViewById<TextView>(R.id.tvRanking)
        val tvCity = view.findViewById<TextView>(R.id.tvCity)
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val userHeadPortraitView = view.findViewById<ImageView>(R.id.userHeadPortraitView)

        tvMedalCount.text = "${userInfo.medalNum}"

        if (!userInfo.rank.isNullOrEmpty()) {
            // Ranks above 999 show as "999+", e.g. "1204" becomes "999+"; a null or empty rank
            // keeps the layout's own text.
            tvRanking.text = if (userInfo.rank!!.toInt() > 999) "999+" else userInfo.rank
        }


        val city = LocationManager.getInstance().curCity
        // The city line is set only when a current city is known; otherwise the layout's text
        // stays.
        if (!TextUtils.isEmpty(city)) {
            tvCity.text = getString(R.string.user_str_medal_count_share_ranking, city)
        }

        tvNickName.text = userInfo.nickName
        // The avatar loads only when a URL is present; the sex-based default portrait is both
        // placeholder and error image, cropped to a circle.
        if (userInfo.headImageUrl != null) {
            val defaultPortrait: Int = UserUtils.getDefaultPortrait(userInfo.sex)
            val strategy = ImageRequestStrategy.Builder(userInfo.headImageUrl)
                .setScaleType(Config.SCALE.CIRCLE_CORP)
                .setPlaceholder(defaultPortrait)
                .setErrorImage(defaultPortrait)
                .build()
            ImageLoaderManager.loadImage(strategy, userHeadPortraitView)
        }
    }

    /**
     * A null list adds nothing; each item becomes one inflated row appended to
     * llMedalListContainer, after any rows already there.
     */
    private fun addMedalItems(data: ArrayList<MedalShareListItem>?) {
        if (data == null) {
            return
        }

        val llMedalListContainer = medalListView.findViewById<LinearLayout>(R.id.llMedalListContainer)

        for (i: Int in 0 until data.size) {
            val item = data[i]
            val medalListItem = inflater.inflate(R.layout.user_view_medal_list_item, null)
            // vTop is hidden on the first row and vBottom on the last; with a single item both are
            // hidden on that one row.
            if (i == 0) {
                medalListItem.findViewById<View>(R.id.vTop).visibility = View.INVISIBLE
            }

            if (i == data.size - 1) {
                medalListItem.findViewById<View>(R.id.vBottom).visibility = View.INVISIBLE
            }

            // medalDate is converted to a Long and used as epoch milliseconds; the year and the
            // month-day go to separate text fields.
            medalListItem.findViewById<TextView>(R.id.tvMedalYear).text = DateTimeUtils.formatDate(Date(item.medalDate.toLong()), "yyyy年")
            medalListItem.findViewById<TextView>(R.id.tvMedalMonth).text = DateTimeUtils.formatDate(Date(item.medalDate.toLong()), "MM月dd日")

            Glide.with(this)
                .load(item.medalIcon)
                .into(medalListItem.findViewById<ImageView>(R.id.ivMedalIcon))


            medalListItem.findViewById<TextView>(R.id.tvMedalName).text = item.medalName
            // Each row's rank text is built from the item's medalRank through a formatted string
            // resource.
            medalListItem.findViewById<TextView>(R.id.tvMedalRanking).text = getString(R.string.user_str_medal_share_item_ranking, item.medalRank)
            medalListItem.findViewById<TextView>(R.id.tvMedalDesc).text = item.shareDesc

            llMedalListContainer.addView(medalListItem)
        }
    }

    /**
     * Binds the detail card from the intent data alone; no view model data is used for this type.
     */
    private fun bindSingleView(view: View, userInfo: MedalShareUserInfo) {
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val tvRanking = view.findViewById<TextView>(R.id.tvRanking)
        val userHeadPortraitView = view.findViewById<ImageView>(R.id.userHeadPortraitView)
        val ivMedalIcon = view.findViewById<ImageView>(R.id.ivMedalIcon)

        tvNickName.text = userInfo.nickName

        if (userInfo.headImageUrl != null) {
            val defaultPortrait: Int = UserUtils.getDefaultPortrait(userInfo.sex)
            val strategy = ImageRequestStrategy.Builder(userInfo.headImageUrl)
                .setScaleType(Config.SCALE.CIRCLE_CORP)
                .setPlaceholder(defaultPortrait)
                .setErrorImage(defaultPortrait)
                .build()
            ImageLoaderManager.loadImage(strategy, userHeadPortraitView)
        }

        // The medal image loads only when medalUrl is non-null.
        userInfo.medalUrl?.let {
            ImageLoaderManager.loadImageUrl(it, ivMedalIcon)
        }
        // One formatted string combines the user's singleRank with the medal name.
        tvRanking.text = resources.getString(R.string.user_str_medal_share_single_desc, userInfo.singleRank, userInfo.medalName)
    }

    /**
     * Adds six targets in display order; codes 1 to 5 go to shareHelper.share and
     * reportShareEvent, and the download button uses saveImageType.
     */
    private fun addShareItems() {
        addShareItem(R.drawable.user_icon_medal_share_download, "下载图片", saveImageType)
        addShareItem(R.drawable.user_icon_medal_share_wx_session, "微信", 1)
        addShareItem(R.drawable.user_icon_medal_share_wx_line, "朋友圈", 2)
        addShareItem(R.drawable.user_icon_medal_share_qq_session, "QQ", 3)
        addShareItem(R.drawable.user_icon_medal_share_qq_zone, "QQ空间", 4)
        addShareItem(R.drawable.user_icon_medal_share_sina, "微博", 5)
    }

    private fun addShareItem(icon: Int, typeName: String, shareType: Int) {
        val shareItem = inflater.inflate(R.layout.user_view_medal_share_item, null)
        shareItem.findViewById<ImageView>(R.id.ivShareType).setImageResource(icon)
        shareItem.findViewById<TextView>(R.id.tvShareType).text = typeName

        shareItem.setOnClickListener {
            // Everything for a tap runs inside throttleClick with a 1000 ms window.
            throttleClick(1000L) {
                reportShareEvent(shareType)

                // finish only schedules the close, so the capture and save or share below still
                // run in this same click.
                finish()
                // Captures the card initData showed, passing the same type so captureShareImage
                // picks the matching bitmap layout.
                userInfo?.run {
                    when (this.shareType) {

                        //勋章详情分享
                        1 -> {
                            captureShareImage(medalSingleView, 1)
                        }
                        //勋章列表分享
                        0 -> {
                            captureShareImage(medalListView, 0)
                        }
                    }
                }

                capturedBitmap?.run {
                    // Acts only after a successful capture: the download code saves the bitmap and
                    // shows a toast from the save callback, while any other code goes to
                    // shareHelper.share.
                    if (hasCapturedImage) {
                        if (shareType == saveImageType) {
                            MedalShareBitmapUtils.saveBitmap(this@MedalShareActivity, this) {
                                HMUIToast.toast(this@MedalShareActivity, getString(R.string.user_str_medal_share_save_image))
                            }
                        } else {
                            shareHelper.share(this, shareType)
                        }
                    }
                }
            }
        }

        llShareContainer.addView(shareItem)
    }

    /**
     * Composes the card and the QR strip into one screen-wide ARGB_8888 bitmap. For the list (0)
     * the height is the list height plus the QR bitmap height, the background is filled dark and
     * the QR is drawn below the list, e.g. an 1800 px list and a 300 px strip give 2100 px with
     * the QR at y = 1800. For the detail (1) the height is the view height alone and the QR is
     * drawn over its bottom part, at view height minus QR view height.
     */
    private fun captureShareImage(view: View, shareType: Int) {
        if (hasCapturedImage) {
            return
        }

        try {
            // The drawing cache provides the QR view's current rendering as a bitmap; it is
            // destroyed and disabled again after drawing.
            medalQrCodeView.isDrawingCacheEnabled = true

            val mBitmap = medalQrCodeView.drawingCache

            val bitmap: Bitmap = Bitmap.createBitmap(
                if (shareType == 0) DeviceUtil.getScreenSize(this).x else DeviceUtil.getScreenSize(this).x,
                when (shareType) {
                    0 -> view.height + mBitmap.height
                    1 -> view.height
                    else -> 0
                }, Bitmap.Config.ARGB_8888
            )

            val c = Canvas(bitmap)

            if (shareType == 0) {
                c.drawColor(ContextCompat.getColor(this, R.color.user_color_0c1723))
            }

            // view.draw does not apply the view's own scaleX and scaleY, so the card is drawn at
            // its unscaled layout size.
            view.draw(c)

            c.drawBitmap(mBitmap,
                0f,
                when (shareType) {
                    0 -> view.height.toFloat()
                    1 -> (view.height - medalQrCodeView.height).toFloat()
                    else -> 0f
                },
                null)

            medalQrCodeView.destroyDrawingCache()
            medalQrCodeView.isDrawingCacheEnabled = false

            // The compressed copy, not the raw composite, is stored and handed to
            // shareHelper.prepareShareImage.
            capturedBitmap = FileUtils.compressBitmap(500.0, bitmap)

            capturedBitmap?.apply {
                shareHelper.prepareShareImage(this)
            }

            // Set last, so if any step above throws, it stays false and a later tap captures
            // again; the exception is only printed.
            hasCapturedImage = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sends a ClickButtonEvent with "platform", "APP_my_medal" and an id chosen by share code; a
     * code outside 1 to 5 and saveImageType sends an empty id.
     */
    private fun reportShareEvent(shareType: Int) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform", "APP_my_medal", when (shareType) {
                    1 -> {
                        "medal_share_wx"
                    }
                    2 -> {
                        "medal_share_pyq"
                    }
                    3 -> {
                        "medal_share_qq"
                    }
                    4 -> {
                        "medal_share_qqkj"
                    }
                    5 -> {
                        "medal_share_wb"
                    }
                    saveImageType -> {
                        "medal_share_Pic"
                    }
                    else -> {
                        ""
                    }
                }
            )
        )
    }
}
