/*
 * Shows the locally saved accounts as a vertical list, with phone, nickname and avatar on each
 * row, and lets the user delete any row that is not the current account. init loads the saved list
 * into accountList, which the inner Adapter reads both for its row count and for binding. Deleting
 * a row passes that entry's login info to the presenter, removes the entry from accountList and
 * redraws every row. isCurrentGuid compares each row's guid with the guid in the stored login JSON
 * to choose between the current-account marker and the delete button.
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
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.RxUtils
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.ManageAccountPresenter
import com.cytavel.userbundle.business.account.switchaccount.presenter.ManageAccountPresenterImpl
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.umeng.pagesdk.PageManger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import org.json.JSONObject

/**
 * 切换账号管理界面
 */

class ManageAccountActivity : BaseBackActivity(), ManageAccountPresenter.View{

    /**
     * Stays null until init runs, and getItemCount treats null as zero rows. Rows index into this
     * list by adapter position, so every removal must be followed by a notify call to keep
     * positions aligned.
     */
    private var accountList : ArrayList<UserDetailInfo>? = null

    private fun obtainPresenter() = presenter
    /**
     * Created lazily on the first obtainPresenter call, which happens on the first delete tap. The
     * activity is passed both as the context and as the presenter's view.
     */
    private val presenter by lazy { ManageAccountPresenterImpl(this,this) }

    override fun getContentView(): Int {
        return R.layout.user_activity_switch_account
    }

    /**
     * The list is loaded before the adapter is attached, so the first layout pass already sees it.
     * The add-account section of this layout is hidden, and the management text is reused as a
     * finish button.
     */
    override fun init() {
        super.init()

        accountList = LoginInfoListSave.loadAccountInfo(this).loginInfoList

        findViewById<RecyclerView>(R.id.user_switch_rv).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_switch_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).setVisibility(View.GONE)
        findViewById<TopBar>(R.id.top_bar).setTitle(R.string.user_manage_account)

        findViewById<TextView>(R.id.user_switch_hint_tv).setText(getString(R.string.user_manage_account_delete_log))
        findViewById<TextView>(R.id.user_switch_management_tv).setText(getString(R.string.user_switch_account_manage_finish))
        findViewById<TextView>(R.id.user_switch_management_tv).setOnClickListener(object: NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                finish()
            }
        })

    }

    /**
     * The begin and end trace calls bracket super.onCreate, so the traced span covers only the
     * superclass work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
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
     * This is the only hook where the launch trace runs after the superclass call, and it passes
     * false where the others pass true.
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

    /**
     * Returns false for an empty guid, for stored login JSON that is missing or cannot be parsed,
     * and for a missing or empty "guid" key, because getString throws and the catch returns false.
     * For example, a stored guid "a1" and a row guid "a1" give true. The database is read again
     * for every row that is bound.
     */
    private fun isCurrentGuid(guid: String?): Boolean {
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        val json = DBAccessor.getInstance().userDBAccessor.loginInfoJson
        try {
            val loginInfo = JSONObject(json)
            val currentGuid = loginInfo.getString("guid")
            if (TextUtils.isEmpty(currentGuid)) {
                return false
            }
            return currentGuid == guid
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * 0 maps to the male image and 1 to the female image. Any other value maps to the neutral
     * image, including the -1 that callers pass when sex is null.
     */
    private fun getDefaultAvatarRes(sex: Int): Int {
        return when (sex) {
            0 -> R.drawable.user_headimg_man
            1 -> R.drawable.user_headimg_woman
            else -> R.drawable.user_headimg_nuetral
        }
    }

    inner class Adapter: androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_switch_account_item, parent,false)
            // Green dot marking the account as online
            val onlineImage = itemView.findViewById<ImageView>(R.id.user_switch_account_online_iv)
            // Runs once for each created holder. Because holders are never recycled, every newly
            // created row loads the online dot again.
            Glide.with(parent.context).load("https://static.example/user_switch_account_point_green.png").into(onlineImage)
            return InnerViewHolder(itemView)
        }

        private fun bindAccount(holder: InnerViewHolder?, position: Int) {
            // The listener captures the position at bind time. notifyDataSetChanged rebinds all
            // rows after the removal, so the captured positions are refreshed. For example, in a
            // list of three, deleting position 0 shifts the old row 1 to position 0, and the
            // rebind gives it that new index.
            holder?.deleteText?.setOnClickListener(object: NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    obtainPresenter().saveLoginInfo(accountList?.get(position)?.loginInfo)
                    accountList?.removeAt(position)
                    notifyDataSetChanged()
                }
            })
            var guid = accountList?.get(position)?.loginInfo?.guid
            var phone = accountList?.get(position)?.mineInfo?.mobilePhone
            var username = accountList?.get(position)?.mineInfo?.nickName
            val headImgUrl = accountList?.get(position)?.mineInfo?.headPortrait
            val sex = accountList?.get(position)?.mineInfo?.sex

            // The current account gets the marker and no delete button, so it cannot be removed
            // from this screen.
            if (isCurrentGuid(guid)) {
                holder?.currentLayout?.setVisibility(View.VISIBLE)
                holder?.deleteText?.setVisibility(View.GONE)
            } else {
                holder?.currentLayout?.setVisibility(View.GONE)
                holder?.deleteText?.setVisibility(View.VISIBLE)
            }

            // Null or empty values become "", so a row never shows text left over from another
            // row.
            if (phone.isNullOrEmpty()){
                phone = ""
            }
            if(username.isNullOrEmpty()){
                username = ""
            }

            holder?.phoneText?.setText(phone)
            holder?.nameText?.setText(username)

            // With a URL, the avatar loads asynchronously with circle cropping and the default
            // avatar as the error image. A failed load also falls back to the default, and
            // autoDispose ties the subscription to the activity. Without a URL, the default avatar
            // is set at once.
            if (!headImgUrl.isNullOrEmpty()) {
                RxUtils.loadDrawable(ImageStrategy.builderWithErrorRes(getDefaultAvatarRes(sex ?: -1))
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .requestForUrl(headImgUrl), this@ManageAccountActivity)
                    .observeOn(AndroidSchedulers.mainThread()).`as`(autoDispose()).subscribe(Consumer<Drawable> {
                        holder?.headImage?.setImageDrawable(it)
                    }, Consumer<Throwable> {
                        holder?.headImage?.setImageResource(getDefaultAvatarRes(sex ?: -1))
                    })
            }else{
                holder?.headImage?.setImageResource(getDefaultAvatarRes(sex ?: -1))
            }
        }
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            bindAccount(holder as InnerViewHolder, position)
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows, so binding never runs before init.
            return if (accountList == null) 0 else accountList!!.size
        }

    }

    inner class InnerViewHolder(var view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        init {
            // Keeps this holder out of RecyclerView's reuse pool, so each row's views are inflated
            // for that row alone.
            this.setIsRecyclable(false)
        }
        /**
         * These are looked up once in the constructor and then read by bindAccount through
         * nullable access.
         */
        var headImage: ImageView = view.findViewById(R.id.user_switch_item_head_iv)
        var phoneText: TextView = view.findViewById(R.id.user_switch_account_phone_tv)
        var nameText: TextView = view.findViewById(R.id.user_switch_account_name_item_tv)
        var currentLayout: LinearLayout = view.findViewById(R.id.user_switch_account_current_ll)
        var deleteText: TextView = view.findViewById(R.id.user_switch_account_delete_tv)
    }

    fun reset(){

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ManageAccountActivity::class.java))
        }
    }
}
