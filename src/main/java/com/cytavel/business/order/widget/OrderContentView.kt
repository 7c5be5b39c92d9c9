/*
 * A vertical list of content rows rebuilt from one of three data shapes. Each bind method first
 * removes every child, then inflates and adds one row per entry. It loads the entry's icon URL
 * into the row's image, or hides the image when there is no icon, and it fills or hides the row's
 * text views. bindStandList uses its own row layout and passes left and right text to the entries'
 * bindTextView. setItems and setNewItems skip entries whose isEmpty() is true.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.business.order.model.child.NewOrderContentItem
import com.cytavel.business.order.model.child.StandEntity
import com.cytavel.business.order.model.myorder.OrderItem
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadUrl
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class OrderContentView(context: Context, attrs: AttributeSet?, defStyleAttr:Int): LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        orientation = VERTICAL
    }

    fun bindStandList(list: ArrayList<StandEntity>?){
        // Clearing first keeps repeated binds from stacking rows, and a null or empty list leaves
        // the view empty.
        removeAllViews()
        if(list.isNullOrEmpty()) return
        list.forEach {
            // The row is inflated with this as parent but not attached, so layout params from this
            // parent apply, and then it is added explicitly.
            val itemView = LayoutInflater.from(context).inflate(R.layout.order_item_content_area_new, this, false)
            addView(itemView)
            val ivLabel = itemView.findViewById<ImageView>(R.id.ivLabel)
            // A null or empty icon hides the image view.
            it.icon?.takeIf { it.isNotEmpty() }?.let {
                ivLabel.show()
                ivLabel.loadUrl(it)
            } ?: kotlin.run {
                ivLabel.hide()
            }

            // A null left value hides tvLeft; otherwise the value binds itself to that view.
            it.left?.bindTextView(itemView.findViewById(R.id.tvLeft)) ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.tvLeft).hide()
            }
            // The right side follows the same rule with tvRight.
            it.right?.bindTextView(itemView.findViewById(R.id.tvRight)) ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.tvRight).hide()
            }
        }
    }

    /**
     * A null list leaves the view empty after clearing.
     */
    fun setItems(list: List<OrderItem>?) {
        removeAllViews()
        list?.forEach { item ->
            if(!item.isEmpty()) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.order_item_content_area, this, false)
                addView(itemView)
                val ivLabel = itemView.findViewById<ImageView>(R.id.ivLabel)
                val tvDescribe = itemView.findViewById<TextView>(R.id.tvDescribe)
                item.icon?.takeIf { it.isNotEmpty() }?.let {
                    ivLabel.show()
                    item.icon?.let { icon -> ivLabel.loadUrl(icon) }
                } ?: kotlin.run {
                    ivLabel.hide()
                }

                // A null or empty content hides the description text view.
                item.content?.takeIf { it.isNotEmpty() }?.let {
                    this.show()
                    tvDescribe.text = item.content
                } ?: kotlin.run {
                    tvDescribe.hide()
                }

            }
        }
    }

    fun setNewItems(list: List<NewOrderContentItem>?) {
        removeAllViews()
        if(list.isNullOrEmpty()) return
        list.forEach { item ->
            if(!item.isEmpty()) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.order_item_content_area, this, false)
                addView(itemView)
                val ivLabel = itemView.findViewById<ImageView>(R.id.ivLabel)
                val tvDescribe = itemView.findViewById<TextView>(R.id.tvDescribe)
                item.icon?.takeIf { it.isNotEmpty() }?.let {
                    ivLabel.show()
                    item.icon?.let { icon -> ivLabel.loadUrl(icon) }
                } ?: kotlin.run {
                    ivLabel.hide()
                }

                // This reads the entry's text where setItems reads content; empty or null text
                // hides the description.
                item.text?.takeIf { it.isNotEmpty() }?.let {
                    this.show()
                    tvDescribe.text = it
                } ?: kotlin.run {
                    tvDescribe.hide()
                }

            }
        }
    }

}
