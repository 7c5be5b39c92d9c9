/*
 * Runs a feedback screen where the user types text against a 280-character counter, picks a
 * business and its labels, and attaches images, then hands the text and image paths to
 * SuggestionPresenterImpl from the top bar's right action. init wires the listeners and builds the
 * image strip, then calls presenter.initData last, after imageViewList and imageAdapter exist,
 * since the View methods addImage and showLabels use them. The strip is backed by imageViewList,
 * which the capture callback, the adapter listeners and getImagePaths all share. In it, item type
 * 1 is a picked image and type 2 is the add tile. Business changes go out to
 * SelectBusinessActivity under request code 1 and come back through onActivityResult.
 */
package com.cytavel.userbundle.business.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.support.kotlin.extensions.getColorCompat
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.feedback.model.entity.FeedBackImageItem
import com.cytavel.userbundle.business.feedback.presenter.SuggestionPresenter
import com.cytavel.userbundle.business.feedback.presenter.SuggestionPresenterImpl

/**
 * 问题反馈页
 */
class FeedbackNewActivity : BaseActivity(), SuggestionPresenter.View {

    /**
     * Created in init and null before that, so the ?. calls in the item click and in
     * onActivityResult do nothing until init has run.
     */
    private var captureOrPick: EasyCaptureOrPick? = null
    private val presenter: SuggestionPresenterImpl by lazy { SuggestionPresenterImpl(this, this) }

    private val rlChangeBiz: View by lazy { findViewById<View>(R.id.rlChangeBiz) }
    private val etInput: EditText by lazy { findViewById<EditText>(R.id.etInput) }
    private val tvInputCounter: TextView by lazy { findViewById<TextView>(R.id.tvInputCounter) }
    private val topBar: TopBar by lazy { findViewById<TopBar>(R.id.topBar) }
    private val imageListView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.imageListView) }
    private val flexBox: FlexboxLayout by lazy { findViewById<FlexboxLayout>(R.id.flexBox) }
    private val tvBizName: TextView by lazy { findViewById<TextView>(R.id.tvBizName) }

    /**
     * Holds the strip's items in display order, with images placed before the single add tile
     * (type 2).
     */
    private lateinit var imageViewList: MutableList<FeedBackImageItem>
    private lateinit var imageAdapter: MyAdapter

    override fun getContentView(): Int = R.layout.user_activity_feedback_new

    override fun init() {
        super.init()
        HiUBT.getInstance().track(PageViewEvent("平台", "APP_我有建议_内容页"))
        // Starts with only the add tile, so the strip first shows just that tile.
        imageViewList = mutableListOf(FeedBackImageItem(2))

        captureOrPick = EasyCaptureOrPick.of(this, object : CaptureOrPickImageCallback {
            override fun onCaptureOrPickSuccess(filePath: String) {
                // Inserts before the last entry, which is the add tile while it exists. For
                // example, [add] becomes [img, add]. With three images, the list [i,i,i,add]
                // becomes [i,i,i,i,add], which has size 5, so the tile is removed and four images
                // remain.
                val index = if (imageViewList.isEmpty()) 0 else imageViewList.size - 1
                imageViewList.add(index, FeedBackImageItem(1).apply { path = filePath })
                if (imageViewList.size >= 5) {
                    imageViewList.removeAll { it.itemType == 2 }
                }
                imageAdapter.notifyDataSetChanged()
            }

            override fun onCaptureOrPickFailed(failedReasonCode: Int) {

            }
        })

        rlChangeBiz.setOnClickListener {
            presenter.changeBusiness()
        }

        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter switches to the highlight colour only at exactly 280 characters;
                // every other length, including null text, uses the grey colour.
                if (s != null && s.length == 280) {
                    tvInputCounter.setTextColor(resources.getColor(R.color.color_ff5600))
                } else {
                    tvInputCounter.setTextColor(resources.getColor(R.color.user_text_color_d3d3d3))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length over 280; for example, 42 typed characters gives
                // 42/280, and null text counts as 0.
                tvInputCounter.text = "${s?.length ?: 0}/280"

            }
        })
        topBar.setOnLeftClickListener {
            onBackPressed()
        }
        topBar.setOnRightActionClickListener {
            // Sends the raw text and only the paths of picked images; getImagePaths leaves the add
            // tile out.
            presenter.submit(etInput.text.toString(), getImagePaths())
        }
        initImageList()
        setPresenter(presenter)
        // Missing extras fall back to business type 0, an empty name, and null labels and image
        // path.
        presenter.initData(
            intent.getIntExtra("business_type", 0),
            intent.getStringExtra("business_name") ?: "",
            intent.getStringArrayListExtra("business_labels"),
            intent.getStringExtra("key_image_path")
        )
    }

    override fun isTintStatusBar(): Boolean = true

    override fun setBusinessName(name: String) {
        tvBizName.text = name
    }

    override fun addImage(imagePath: String) {
        // Inserts at the front, ahead of any captured images and the add tile.
        imageViewList.add(0, FeedBackImageItem(1).apply { path = imagePath })
        imageAdapter.notifyDataSetChanged()
    }

    override fun startSelectBusiness(selectBusiness: Int) {
        // Request code 1 is the code that onActivityResult treats as a business change.
        SelectBusinessActivity.startForResult(this, selectBusiness, 1)
    }

    override fun showLabels(labels: List<String>) {
        // Clears the old labels before inflating one TextView per label into the flex box.
        flexBox.removeAllViewsInLayout()
        labels.forEach { labelText ->
            val tv = LayoutInflater.from(this).inflate(
                R.layout.user_item_feed_back_label,
                flexBox,
                false
            ) as TextView
            tv.text = labelText
            tv.setOnClickListener {
                // Each tap toggles the selection, recolours the label and reports the new state,
                // so the presenter sees every select and every deselect.
                tv.isSelected = !tv.isSelected
                tv.setTextColor(tv.getColorCompat(if (tv.isSelected) R.color.color_0b82f1 else R.color.text_color_999999))
                presenter.selectLabel(tv.text.toString(), tv.isSelected)
            }
            flexBox.addView(tv)
        }
    }

    /**
     * Requires imageViewList to be set first, as init does, because the adapter is built from it.
     */
    fun initImageList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        imageListView.layoutManager = layoutManager
        imageAdapter = MyAdapter(imageViewList)
        imageListView.adapter = imageAdapter
        imageAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as FeedBackImageItem
                // Only the add tile opens capture or pick; taps on image items do nothing here.
                if (item.itemType == 2) {
                    HiUBT.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_添加图片"))
                    captureOrPick?.show()
                }
            }
        imageAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
                imageViewList.removeAt(position)
                val isAddExist = imageViewList.filter { it.itemType == 2 }.isNotEmpty()
                if (!isAddExist) {
                    imageViewList.add(FeedBackImageItem(2))
                }
                adapter.notifyDataSetChanged()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) { // 切换反馈业务
            // Null data leaves the business unchanged. Missing extras become type -1, an empty
            // name and null labels.
            data?.let { presenter.updateBusiness(it.getIntExtra("bizType", -1), it.getStringExtra("bizNAME") ?: "", it.getStringArrayListExtra("bizLabels")) }

            return
        }
        // Every other request code is handed to captureOrPick, if init has created it.
        captureOrPick?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onFinishRequested() {
        finishAffinity()
    }

    override fun onBackPressed() {
        // Empty input leaves at once. Otherwise a confirm dialog is shown first, and only its
        // confirm button finishes the screen.
        if (etInput.text.isNullOrEmpty()) {
            onFinishRequested()
            return
        }
        HiUBT.getInstance().track(PageViewEvent("平台", "APP_我有建议_返回弹窗"))
        HMUIDialogHelper.Builder02(this)
            .setTitle(getString(R.string.user_str_notice_exit_advice))
            .setMessage(getString(R.string.user_str_is_confirm_exit))
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(getString(com.alipay.mobile.beecapture.R.string.cancel))
                setType(1)
                setOnClickListener {
                    HMUIDialogHelper.dismissDialog(it)
                    HiUBT.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_取消返回"))
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(getString(com.alipay.mobile.beephoto.R.string.confirm))
                setType(0)
                setOnClickListener {
                    HiUBT.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_确定返回"))
                    // Closes this activity together with those below it in the task, the same as
                    // onFinishRequested.
                    finishAffinity()
                }
            })
            .build()
            .show()
    }

    override fun onStop() {
        super.onStop()
        // Fires on every stop, paired with the view event sent from onStart.
        PageViewOutEvent("platform", "mySuggestion").run {
            putBusinessInfo("business_type", intent.getIntExtra("business_type", 0))
            HiUBT.getInstance().track(this)
        }

    }

    override fun onStart() {
        super.onStart()
        // Reads business_type from the launch intent, not from any business chosen later on this
        // screen.
        PageViewEvent("platform", "mySuggestion").run {
            putBusinessInfo("business_type", intent.getIntExtra("business_type", 0))
            HiUBT.getInstance().track(this)
        }

    }

    inner class MyAdapter(datas: MutableList<FeedBackImageItem>) :
        BaseMultiItemQuickAdapter<FeedBackImageItem, BaseViewHolder>(datas) {

        init {
            // Type 2 maps to the add tile layout and type 1 to the picked-image layout; each
            // item's itemType chooses which one is used.
            addItemType(2, R.layout.user_item_feed_back_image_select_add)
            addItemType(
                1,
                R.layout.user_item_feed_back_image_select
            )
        }

        override fun convert(helper: BaseViewHolder, item: FeedBackImageItem) {
            if (helper.itemViewType == 1) {
                // Only image items load a picture, and a null path is passed as an empty string.
                ImageLoaderManager.loadImage(item.path ?: "", helper.getView(R.id.ivImage))
            }
            // Registers the delete click for every row, which feeds onItemChildClickListener in
            // initImageList.
            helper.addOnClickListener(R.id.ivDelete)

        }

    }

    /**
     * 获取已选择图片的路径列表
     */
    fun getImagePaths(): List<String> {
        // Keeps list order, and a null path becomes an empty string rather than being dropped.
        return imageViewList
            .filter { it.itemType == 1 }
            .map { it.path ?: "" }
            .toMutableList()
    }

    companion object {
        fun start(
            context: Context,
            businessType: Int,
            businessName: String,
            labels: ArrayList<String>?,
            imagePath: String?
        ) {
            // Uses the same extra keys that init reads; a null labels list or image path is put in
            // as null.
            context.startActivity(Intent(context, FeedbackNewActivity::class.java).apply {
                putExtra("business_name", businessName)
                putExtra("business_type", businessType)
                putExtra("key_image_path", imagePath)
                putStringArrayListExtra("business_labels", labels)
            })
        }
    }

}
