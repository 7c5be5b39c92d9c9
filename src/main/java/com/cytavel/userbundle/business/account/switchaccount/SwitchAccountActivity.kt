/*
 * Shows the saved accounts as a list to switch between, with entries for adding an account and
 * managing accounts. On init and on every resume, the accounts are reloaded from LoginInfoListSave
 * into userList. The inner Adapter reads userList by position to bind each row. The row whose guid
 * matches the one stored in the login database is marked as current, and tapping any other row
 * passes that row's login info to the presenter's checkLogin. The add and manage taps also go to
 * the presenter. Page views, exposures and clicks are sent to HiUBT as events tagged with the
 * client id.
 */
package com.cytavel.userbundle.business.account.switchaccount

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.RxUtils
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenter
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenterImpl
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.uber.autodispose.ObservableSubscribeProxy
import com.umeng.pagesdk.PageManger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * Acts as both the screen and the presenter's View, and the presenter receives this instance when
 * it is created.
 */
class SwitchAccountActivity : BaseBackActivity(), SwitchAccountPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }

    /**
     * Stays null until the first refreshAccountList and is replaced as a whole on each refresh.
     * The Adapter reads this field directly, so any reassignment must be followed by
     * notifyDataSetChanged.
     */
    private var userList: ArrayList<UserDetailInfo>? = null
    /**
     * Built on first access from either click listener or a row tap, passing this activity for
     * both constructor arguments.
     */
    private val presenterLazy by lazy { SwitchAccountPresenterImpl(this, this) }

    private val presenter: SwitchAccountPresenterImpl
        get() = presenterLazy

    override fun getContentView(): Int = R.layout.user_activity_switch_account

    /**
     * refreshAccountList runs before the adapter is attached, so its notifyDataSetChanged is
     * skipped through the safe call on a null adapter. The Adapter set next then reads the
     * userList that was just loaded.
     */
    override fun init() {
        super.init()
        trackPageView()
        refreshAccountList()
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_switch_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                trackAddAccountClick()
                // The presenter is called directly here, and the empty onAddAccountRequested
                // override below is not involved in this path.
                presenter.onAddAccountRequested()
            }
        })
        findViewById<TextView>(R.id.user_switch_management_tv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackManagementClick()
                presenter.openManageAccount()
            }
        })
        Glide.with(this).load("https://resource.cdn.example/user_switch_item_add.png").into(findViewById<ImageView>(R.id.user_switch_item_add_iv))
        // Registers this activity with the LoginStackManager instance after the views are wired.
        LoginStackManager.getInstance().addActivity(this)
    }

    private fun refreshAccountList() {
        // Worked case for the visibility rule: three saved accounts give size 3 > 2, so the add
        // entry is GONE. Two accounts, or a null list, leave it VISIBLE.
        userList = LoginInfoListSave.loadAccountInfo(this).loginInfoList
        // at most three saved accounts, so the add entry is hidden once the list is full
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).visibility = if (userList != null && userList!!.size > 2) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter?.notifyDataSetChanged()
    }

    override fun onAddAccountRequested() {
    }

    /**
     * Each resume reloads the saved accounts, so the rows and the add entry reflect changes made
     * while another screen was on top.
     */
    override fun onResume() {
        // The super calls in this and the following lifecycle overrides are wrapped in page-trace
        // begin/end markers, and some also report a named launch-trace point.
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        refreshAccountList()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Sends the page-view-out event after super.onDestroy. It pairs with the page-view event sent
     * from init.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    private fun trackPageView() {
        val clientId = ClientIdUtils.getClientId(this)
        val pageViewEvent = PageViewEvent("platform", "platform_switch_account_selection")
        pageViewEvent.putBusinessInfo("clientid", clientId)
        HiUBT.getInstance().track(pageViewEvent)
    }

    private fun trackPageViewOut() {
        val clientId = ClientIdUtils.getClientId(this)
        val pageViewEvent = PageViewOutEvent("platform", "platform_switch_account_selection")
        pageViewEvent.putBusinessInfo("clientid", clientId)
        HiUBT.getInstance().track(pageViewEvent)
    }

    private fun trackAddAccountClick() {
        val clientId = ClientIdUtils.getClientId(this)
        val clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_add_account")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * Called from onBindViewHolder each time the current account's row is bound, so it can fire
     * more than once per page view.
     */
    private fun trackAddAccountExpose() {
        val clientId = ClientIdUtils.getClientId(this)
        val expose = ExposeEvent("platform", "platform_switch_account_selection", "platform_add_account", "platform_add_account", 1)
        expose.putBusinessInfo("clientid", clientId)
        expose.putBusinessInfo("clientid", clientId)
        HiUBT.getInstance().track(expose)
    }

    private fun trackManagementClick() {
        val clientId = ClientIdUtils.getClientId(this)
        val clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_Management")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * The nickname and userNewId fields are added only when they are non-null, so the event may
     * carry just the client id.
     */
    private fun trackAccountExpose(nickName: String?, newUserId: String?) {
        val clientId = ClientIdUtils.getClientId(this)
        val expose = ExposeEvent("platform", "platform_switch_account_selection", "platform_account_list", "platform_account_list", 1)
        expose.putBusinessInfo("clientid", clientId)
        nickName?.let { expose.putBusinessInfo("nickname", it) }
        newUserId?.let { expose.putBusinessInfo("userNewId", it) }
        HiUBT.getInstance().track(expose)
    }

    private fun trackAccountClick(nickName: String?, newUserId: String?) {
        val clientId = ClientIdUtils.getClientId(this)
        val clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_account_list")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        nickName?.let { clickButtonEvent.putBusinessInfo("nickname", it) }
        newUserId?.let { clickButtonEvent.putBusinessInfo("userNewId", it) }
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * Compares the row's guid with the "guid" field of the login-info JSON held in the user
     * database. It returns false for an empty input guid or an empty stored guid. It also returns
     * false when parsing or getString throws, for example when the key is missing or the JSON is
     * null or malformed. Example: guid "a" against the stored {"guid":"a"} gives true.
     */
    private fun isCurrentAccount(guid: String?): Boolean {
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        val dbInfoString = DBAccessor.getInstance().userDBAccessor.loginInfoJson
        return try {
            val dbGuid = JSONObject(dbInfoString).getString("guid")
            if (TextUtils.isEmpty(dbGuid)) {
                false
            } else {
                dbGuid == guid
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * An inner class, so it reads the activity's userList and calls its tracking methods and
     * presenter directly.
     */
    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            // Inflated with attachToRoot false, as RecyclerView attaches item views itself. The
            // green online dot is loaded once per holder.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_switch_account_item, parent, false)
            val userSwitchAccountOnlineIv = itemView.findViewById<ImageView>(R.id.user_switch_account_online_iv)
            Glide.with(parent.context).load("https://resource.cdn.example/user_switch_account_point_green.png").into(userSwitchAccountOnlineIv)
            return InnerViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            // Guards the index: with two accounts, position 2 binds nothing. With a null list the
            // size counts as 0.
            if (userList?.size ?: 0 > position) {

                val guid = userList?.get(position)?.loginInfo?.guid
                val mobilePhone = userList?.get(position)?.mineInfo?.mobilePhone
                val nickName = userList?.get(position)?.mineInfo?.nickName
                val headPortrait = userList?.get(position)?.mineInfo?.headPortrait
                val sex = userList?.get(position)?.mineInfo?.sex
                trackAccountExpose(userList?.get(position)?.mineInfo?.nickName, userList?.get(position)?.loginInfo?.userNewId)
                // A null sex becomes -1, which getAvatarResId maps to the neutral avatar.
                val gender = sex ?: -1
                val mobile = if (TextUtils.isEmpty(mobilePhone)) "" else mobilePhone
                val name = if (TextUtils.isEmpty(nickName)) "" else nickName

                // The delete label is hidden here and again after the texts are set, so it never
                // shows on this screen.
                holder.deleteText.visibility = View.GONE

                // The current account gets the marker and no click listener. Every other account
                // gets a listener that starts the switch through checkLogin.
                if (isCurrentAccount(guid)) {
                    holder.currentLayout.visibility = View.VISIBLE
                    //展示新增账号的item
                    trackAddAccountExpose()
                } else {
                    holder.currentLayout.visibility = View.GONE
                    //切换账号
                    holder.itemLayout.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View?) {
                            userList?.let {
                                // Reads userList when the row is clicked, using the position
                                // captured at bind time.
                                trackAccountClick(it[position].mineInfo?.nickName, it[position].loginInfo?.userNewId)
                                presenter.checkLogin(it[position].loginInfo)
                            }
                        }
                    })
                }
                // Empty or null phone and name values were turned into "" above, so the text views
                // are cleared rather than left holding stale text.
                holder.phoneText.text = mobile
                holder.nameText.text = name
                holder.deleteText.visibility = View.GONE
                //头像
                if (!TextUtils.isEmpty(headPortrait)) {
                    // The gender avatar serves as both the placeholder and the error image. The
                    // result is circle-cropped, delivered on the main thread and disposed with the
                    // activity's lifecycle through autoDispose. A failed load falls back to the
                    // same gender avatar.
                    RxUtils.loadDrawable(ImageStrategy.newBuilder(getAvatarResId(gender), getAvatarResId(gender)).withScale(Config.SCALE.CIRCLE_CORP).requestForUrl(headPortrait), this@SwitchAccountActivity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .`as`<ObservableSubscribeProxy<Drawable>>(autoDispose())
                            .subscribe(Consumer { drawable ->
                                holder.avatarImage.setImageDrawable(drawable)
                            }, Consumer { throwable ->
                                holder.avatarImage.setImageResource(getAvatarResId(gender))
                            })
                } else {
                    // With no portrait URL, the avatar is chosen from sex directly using the same
                    // mapping as getAvatarResId: 0 gives man, 1 gives woman, and anything else,
                    // including null, gives neutral.
                    when (sex) {
                        0 -> holder.avatarImage.setImageResource(R.drawable.user_headimg_man)
                        1 -> holder.avatarImage.setImageResource(R.drawable.user_headimg_woman)
                        else -> holder.avatarImage.setImageResource(R.drawable.user_headimg_nuetral)
                    }
                }
            }
        }

        private fun getAvatarResId(gender: Int): Int {
            return when (gender) {
                0 -> R.drawable.user_headimg_man
                1 -> R.drawable.user_headimg_woman
                else -> R.drawable.user_headimg_nuetral
            }
        }

        /**
         * Returns 0 while userList is still null, which happens before the first load.
         */
        override fun getItemCount(): Int {
            return if (userList == null) 0 else userList?.size!!
        }
    }

    /**
     * Looks up each row's child views once, when the holder is constructed.
     */
    inner class InnerViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        var rootView: View = view
        var avatarImage: ImageView
        var phoneText: TextView
        var nameText: TextView
        var currentLayout: LinearLayout
        var deleteText: TextView
        var itemLayout: ConstraintLayout

        init {
            // Marks the holder as non-recyclable, so RecyclerView does not put it back in its pool
            // to be rebound to other positions.
            setIsRecyclable(false)
            this.avatarImage = rootView.findViewById(R.id.user_switch_item_head_iv)
            this.phoneText = rootView.findViewById(R.id.user_switch_account_phone_tv)
            this.nameText = rootView.findViewById(R.id.user_switch_account_name_item_tv)
            this.currentLayout = rootView.findViewById(R.id.user_switch_account_current_ll)
            this.deleteText = rootView.findViewById(R.id.user_switch_account_delete_tv)
            this.itemLayout = rootView.findViewById(R.id.user_switch_account_item_cl)
        }
    }
}
