/*
 * Shows remark options as a bottom sheet of wrapping checkbox tags and reports the chosen texts to
 * a callback. On view creation it builds one item per option, marking those already in chooseTags,
 * and binds them to the selection-capped adapter. Confirming passes the checked texts and the
 * dialog itself to remarkComplete, which leaves closing to the caller; the close icon dismisses
 * without reporting.
 */
package com.cytavel.express.business.publish.remark

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil

class ExpressRemarkDialog constructor(
  var subTitle: String,
  var contents: List<String>?,
  var chooseTags: List<String>?,
  var remarkComplete: (dialog: ExpressRemarkDialog, contents: List<String>) -> Unit
) : HitchBaseDialog() {

  private val remarkItems = mutableListOf<ExpressRemarkData>()
  var adapter: ExpressRemarkAdapter? = null

  override fun getContentViewId(): Int = R.layout.dialog_express_dialog

  override fun getTheme() = R.style.HitchBottomSheetDialogTheme

  override fun useBottomSheet() = true

  override fun onResume() {
    super.onResume()

    // Peeking at the full screen height makes the sheet open fully expanded rather than
    // half-collapsed.
    setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    bindListeners()
  }

  private fun setupViews() {
    view!!.findViewById<TextView>(R.id.tvSubTitle).text = subTitle

    // A tag is preselected only if it exactly matches an option; with contents null there is
    // nothing to pick, so the dialog dismisses.
    contents?.forEach {
      remarkItems += ExpressRemarkData(it, chooseTags?.contains(it) == true)
    } ?: dismiss()

    // Row-direction wrapping lays the tags out left to right, breaking to a new line as each row
    // fills.
    view!!.findViewById<RecyclerView>(R.id.rvRemarks).layoutManager =
      FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)

    adapter = ExpressRemarkAdapter(R.layout.express_item_remark, remarkItems)
    adapter?.bindToRecyclerView(view?.findViewById(R.id.rvRemarks))
  }

  private fun bindListeners() {
    view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
      onCloseClick(it)
    }

    view!!.findViewById<TextView>(R.id.fbSure).setOnClickListener {
      onSureClick(it)
    }
  }

  /**
   * 关闭按钮点击
   */
  private fun onCloseClick(view: View) = dismiss()

  /**
   * 确认按钮点击
   */
  private fun onSureClick(view: View) {
    notifyComplete(adapter?.getCheckedContents() ?: listOf())
  }

  private fun notifyComplete(contents: List<String>) =
    remarkComplete(this, contents)

  companion object {
    fun create(subTitle: String, contents: List<String>?,
               chooseTags: List<String>?, remarkComplete: (dialog: ExpressRemarkDialog, contents: List<String>) -> Unit
    ) = ExpressRemarkDialog(subTitle, contents, chooseTags, remarkComplete)
  }
}
