/*
 * Screen where the user picks a feedback business category, in one of two modes. The presenter
 * loads the list and hands it back through showBizList, which fills the adapter. When opened with
 * start, tapping a row highlights it and opens FeedbackNewActivity, forwarding the image passed
 * in. When opened with startForResult, tapping a row returns its type, name and labels to the
 * caller and closes. Each tap is tracked as a click event, and each onStart is tracked as a page
 * view.
 */
package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.presenter.SelectBizPresenter
import com.cytavel.userbundle.business.feedback.presenter.SelectBizPresenterImpl

class SelectBusinessActivity : BaseActivity(), SelectBizPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context, bizType: Int, image: String?) {
            val intent = Intent(context, SelectBusinessActivity::class.java)
            intent.putExtra("businessType", bizType)
            intent.putExtra("key_image", image)
            context.startActivity(intent)
        }

        /**
         * Pick mode: no image extra is set, because the result path never reads key_image.
         */
        fun startForResult(activity: Activity, bizType: Int, requestCode: Int) {
            val intent = Intent(activity, SelectBusinessActivity::class.java)
            intent.putExtra("businessType", bizType)
            intent.putExtra("isForResult", true)
            activity.startActivityForResult(intent, requestCode)
        }

    }


    /**
     * Created lazily on first use in init, with this activity as both its context and its view.
     */
    private val presenter by lazy {
        SelectBizPresenterImpl(this, this)
    }

    /**
     * Set at the start of init, before loadBizList runs; showBizList called before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var myAdapter: MyAdapter
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val topBar by lazy { findViewById<TopBar>(R.id.topBar) }

    /**
     * Replaces the whole list; the header view added in init is kept.
     */
    override fun showBizList(list: MutableList<BizEntity>) {
        myAdapter.replaceData(list)
    }

    override fun getContentView(): Int = R.layout.user_activity_feedback_select_biz

    override fun init() {
        // Starts with an empty list that is filled later by showBizList.
        myAdapter = MyAdapter(R.layout.user_item_suggest_select_biz, ArrayList())
        recyclerView.adapter = myAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Adds a 2dp gap below every row, the header row included.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, DeviceUtil.dp2px(this@SelectBusinessActivity, 2f))
            }
        })
        setPresenter(presenter)
        // Falls back to -1 when the businessType extra is missing.
        presenter.loadBizList(intent.getIntExtra("businessType", -1))
        myAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.user_item_header_select_biz, null))
        myAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BizEntity

            val event: BaseUbtEvent = ClickButtonEvent("platform", "mySuggestion","suggestion_business_info")
            event.putBusinessInfo("businessType", item.type)
            HiUBT.getInstance().track(event)

            // Reads the activity's launch intent; the new local intent below shadows it only
            // inside this branch.
            if (intent.getBooleanExtra("isForResult", false)) {
                val intent = Intent()
                intent.putExtra("bizType", item.type)
                intent.putExtra("bizNAME", item.name)
                intent.putExtra("bizLabels", item.commonType)

                setResult(RESULT_OK, intent)
                finish()
            } else {
                // Clears every other selection so only the tapped row is highlighted, then redraws
                // all rows.
                myAdapter.data.forEach {
                    it.select = false
                }
                item.select = true
                adapter.notifyDataSetChanged()

                // This screen stays open underneath, so the highlight is still shown when the user
                // comes back.
                FeedbackNewActivity.start(
                    this,
                    item.type,
                    item.name,
                    item.commonType,
                    intent.getStringExtra("key_image")
                )
            }
        }

        topBar.setOnLeftClickListener {
            finish()
        }
    }

    override fun isTintStatusBar() = true

    override fun onStart() {
        super.onStart()
        HiUBT.getInstance().track(PageViewEvent("平台", "APP_我有建议_业务选择"))
    }

    inner class MyAdapter(resLayout: Int, data: List<BizEntity>) :
        BaseQuickAdapter<BizEntity, BaseViewHolder>(resLayout, data) {

        /**
         * A null item shows no name, an empty subtitle and the unselected colours.
         */
        override fun convert(helper: BaseViewHolder, item: BizEntity?) {
            helper.setText(R.id.tvName, item?.name)

            // A null or empty label list falls through to the elvis and clears the subtitle, so a
            // recycled row keeps no old text.
            item?.commonType?.takeIf {
                it.isNotEmpty()
            }?.let {
                helper.setText(R.id.tvSubTitle, joinLabels(it))
            } ?: helper.setText(R.id.tvSubTitle, "")

            helper.itemView.isSelected = item?.select ?: false

            // Both branches set the colours because rows are reused; selected rows get white text,
            // others get two greys.
            if (item?.select ?: false) {
                helper.setTextColor(R.id.tvName, resources.getColor(com.alipay.mobile.antui.R.color.white))
                helper.setTextColor(R.id.tvSubTitle, resources.getColor(com.alipay.mobile.antui.R.color.white))
            } else {
                helper.setTextColor(R.id.tvName, resources.getColor(R.color.text_color_242729))
                helper.setTextColor(R.id.tvSubTitle, resources.getColor(R.color.text_color_5A6066))
            }
        }

        // 最多展示前三个标签
        private fun joinLabels(labels: List<String>): String {
            // For example, labels a, b, c, d give "a、b、c"; a list of three or fewer is joined
            // whole.
            return if (labels.size <= 3) {
                labels.joinToString("、")
            } else {
                labels.subList(0, 3).joinToString("、")
            }
        }
    }
}
