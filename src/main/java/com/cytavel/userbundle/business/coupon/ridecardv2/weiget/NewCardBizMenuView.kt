/*
 * Shows card tabs as a three-column grid inside a menu panel and reports taps back through
 * OnBizMenuClickListener. The host both receives events and supplies the selected index. init
 * inflates the layout and wires the close handlers. setBizViewData builds the adapter,
 * highlighting the business type at the listener's selected position. updateMenu later moves that
 * highlight. Set the listener before setBizViewData, because otherwise index 0 is highlighted.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.mycoupon.utils.SpacesItemDecoration
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardBizMenuAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.utils.runThrottled

class NewCardBizMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for menu events; getSelectedPosition is also read by setBizViewData and updateMenu
     * to choose which item's businessType is highlighted.
     */
    interface OnBizMenuClickListener {
        fun onItemClick(position: Int)
        fun onClose()
        fun getSelectedPosition(): Int
    }


    private var whiteViewLayout: LinearLayout? = null
    private var menuRecyclerView: RecyclerView? = null
    private var closeButton: ImageView? = null
    private var coverView: TextView? = null
    private var listener: OnBizMenuClickListener? = null
    private var adapter: NewCardBizMenuAdapter? = null

    /**
     * Kept so updateMenu can map the selected position to a businessType; setBizViewData replaces
     * it even when the new list is empty.
     */
    private var items: ArrayList<CardTabItem> = ArrayList<CardTabItem>()

    /**
     * Converts 8dp to pixels once, using the screen density, and truncates the result; at density
     * 2.0 this gives 16 px of grid spacing.
     */
    private val marginSizeLazy = lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        ).toInt()
    }

    private fun getMarginSize() = marginSizeLazy.value

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.user_new_card_biz_menu, this, true)
        initViews()
    }

    fun initViews() {
        // During construction the view has no parent yet, so rootView is this view and the lookups
        // search the freshly inflated layout.
        whiteViewLayout = rootView?.findViewById(R.id.bizWhiteViewLayout)
        closeButton = rootView?.findViewById(R.id.bizNewCrossCancel)
        menuRecyclerView = rootView?.findViewById(R.id.bizNewMenuItem)
        coverView = rootView?.findViewById(R.id.bizNewCover)
        // The close button and the cover both route through runThrottled before asking the host to
        // close.
        closeButton?.setOnClickListener {
            runThrottled {
                listener?.onClose()
            }
        }
        coverView?.setOnClickListener {
            runThrottled {
                listener?.onClose()
            }
        }
        whiteViewLayout?.setOnClickListener {
            // Consumes clicks on the menu panel itself.
        }
    }

    fun setBizViewData(
        newItems: ArrayList<CardTabItem>
    ) {
        this.items = newItems
        // An empty list leaves the previous layout manager and adapter in place, so the old grid
        // stays visible.
        if (newItems.isNotEmpty()) {
            menuRecyclerView?.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            // Repeated calls would otherwise stack decorations and add the spacing again each
            // time.
            if (menuRecyclerView?.itemDecorationCount == 0) {
                menuRecyclerView?.addItemDecoration(SpacesItemDecoration(3, getMarginSize()))
            }
            val mAdapter = NewCardBizMenuAdapter(
                newItems,
                newItems[listener?.getSelectedPosition() ?: 0].businessType
            )
            adapter = mAdapter
            menuRecyclerView?.adapter = mAdapter
            // A tap closes the menu first, then reports the tapped position.
            adapter?.setOnItemClickListener { adapter, view, position ->
                listener?.onClose()
                listener?.onItemClick(position)
            }
        }
    }

    fun setListener(listener: OnBizMenuClickListener?) {
        this.listener = listener
    }

    /**
     * Does nothing if no items were set or no adapter was built yet.
     */
    fun updateMenu() {
        val position = listener?.getSelectedPosition() ?: 0
        if (items.isNotEmpty()) {
            val item: CardTabItem? = items[position]
            if (item != null) {
                adapter?.update(item.businessType)
            }
        }
    }

}
