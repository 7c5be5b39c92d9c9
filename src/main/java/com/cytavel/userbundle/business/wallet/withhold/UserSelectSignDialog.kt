/*
 * Shows a dialog listing sign channels in a RecyclerView, where each row shows a channel name and
 * an optional image. Tapping a row passes that item's channel string to onChannelSelected. The
 * dialog does not dismiss itself on selection; only the close icon dismisses it. The constructor
 * inflates the layout, sets the title if one is given, and wires up the list and its divider in
 * one pass. The adapter reads the constructor's channels list by position, and there are no change
 * notifications.
 */
package com.cytavel.userbundle.business.wallet.withhold

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem

class UserSelectSignDialog(
    context: Context,
    val channels: List<SignChannelItem> = listOf<SignChannelItem>(),
    private val titleText: String? = ""
) : ShareDialog(context) {

    /**
     * Null means row taps do nothing; callers assign it after construction and before the user
     * taps.
     */
    var onChannelSelected: ((String) -> Unit)? = null



    init {

        val inflate = LayoutInflater.from(context).inflate(R.layout.user_dialog_select_sign, null)
        // A null or blank title leaves the layout's own title text in place, so the default
        // parameter "" keeps the default title.
        if (!titleText.isNullOrBlank()) {
            inflate.findViewById<TextView>(R.id.tvTitle).text = titleText
        }
        setContentView(inflate)

        inflate.findViewById<RecyclerView>(R.id.channelList).run {
            adapter = Adapter()
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            // The vertical divider is drawn with a flat colour drawable, which gives the gap
            // between rows its colour.
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_f5f5f5)))
            })
        }

        inflate.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    inner class Adapter : androidx.recyclerview.widget.RecyclerView.Adapter<InnerViewHolder>() {
        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.title.text = channels[position].name
            // An image URL is loaded through Glide only when it is non-empty.
            channels[position].image.also {
                if (!it.isNullOrEmpty()) {
                    holder.image.visibility = View.VISIBLE
                    Glide.with(holder.itemView.context).load(it).into(holder.image)
                } else {
                    // INVISIBLE rather than GONE keeps the image slot's space, so titles line up
                    // whether or not a row has an image.
                    holder.image.visibility = View.INVISIBLE
                }
            }

            holder.itemView.setOnClickListener {
                // The position is captured when the row is bound. For example, tapping the third
                // row sends channels[2].channel.
                onChannelSelected?.invoke(channels[position].channel)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_dialog_item_select_sign_channel, parent, false))
        }

        override fun getItemCount(): Int = channels.size
    }

    inner class InnerViewHolder(val rootView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(rootView) {
        val title: TextView
        val image: ImageView
        val signButton: TextView

        init {
            // Holders marked non-recyclable are not reused for other positions, so a row's bound
            // image and click listener stay with the position they were set for.
            setIsRecyclable(false)
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.ivImage)
            signButton = itemView.findViewById(R.id.btnSign)
        }
    }
}
