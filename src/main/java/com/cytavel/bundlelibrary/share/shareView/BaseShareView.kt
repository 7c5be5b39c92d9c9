package com.cytavel.bundlelibrary.share.shareView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R

/**
 * A share panel: a row of items, each a type and its icon as configShareViewType adds them, shown
 * in the order setShareType gives (all of them when it is not called). A click goes to
 * onShareItemClick, which hands it to the first added handler that supports the type, and then to
 * the click listener with the type and the item's position.
 */
abstract class BaseShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnShareClickListener {
        fun onChangeListener(type: Int, position: Int)
    }

    var sourceType: Int = 0

    private val itemIcons = LinkedHashMap<Int, Int>()
    private val handlers = ArrayList<IShareItemHandler>()
    private var shareTypes: List<Int>? = null
    private var shareClickListener: OnShareClickListener? = null
    private var closeListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(shareLayout(), this, true)
        findViewById<android.view.View>(R.id.view_dialog_cancel)?.setOnClickListener { closeListener?.invoke() }
        configShareViewType()
        showItems()
    }

    /** The panel's layout; it holds share_item_container and view_dialog_cancel. */
    open fun shareLayout(): Int = R.layout.share_view_panel

    abstract fun configShareViewType()

    fun addShareItemConfig(shareType: Int, iconRes: Int) {
        itemIcons[shareType] = iconRes
    }

    fun setShareType(types: List<Int>) {
        shareTypes = types
        showItems()
    }

    fun addShareItemHandler(handler: IShareItemHandler) {
        handlers.add(handler)
    }

    fun setOnShareClickListener(listener: OnShareClickListener?) {
        shareClickListener = listener
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        closeListener = listener
    }

    open fun onShareItemClick(shareType: Int) {
        handlers.firstOrNull { it.isSupport(shareType) }?.share(shareType)
    }

    private fun showItems() {
        val container = findViewById<ViewGroup>(R.id.share_item_container) ?: return
        container.removeAllViews()
        val types = (shareTypes ?: itemIcons.keys.toList()).filter { itemIcons.containsKey(it) }
        types.forEachIndexed { position, type ->
            val item = ImageView(context)
            item.setImageResource(itemIcons.getValue(type))
            item.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            item.setOnClickListener {
                onShareItemClick(type)
                shareClickListener?.onChangeListener(type, position)
            }
            container.addView(item)
        }
    }
}
