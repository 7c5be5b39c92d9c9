package com.cytavel.userbundle.business.setting.messagesetting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.setting.messagesetting.constant.MessageSettingConstant
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2

/**
 * The message setting list: an optional head view, then one block per group with the group's name
 * and a switch row for each of its push items.
 */
class MessageSettingAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerView: View? = null
    private val groups = mutableListOf<UserCapsuleMessageSettingsModel>()

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setHeaderView(view: View?) {
        headerView = view
        notifyDataSetChanged()
    }

    fun setNewData(data: List<UserCapsuleMessageSettingsModel>?) {
        groups.clear()
        data?.let { groups.addAll(it) }
        notifyDataSetChanged()
    }

    private fun headerCount() = if (headerView == null) 0 else 1

    override fun getItemCount(): Int = headerCount() + groups.size

    override fun getItemViewType(position: Int): Int = if (position < headerCount()) TYPE_HEADER else TYPE_GROUP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = headerView!!
            (view.parent as? ViewGroup)?.removeView(view)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return Holder(view)
        }
        return Holder(LayoutInflater.from(context).inflate(R.layout.user_item_message_setting_group, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) return
        val group = groups[position - headerCount()]
        holder.itemView.findViewById<TextView>(R.id.message_setting_group_name).text = group.groupName
        val itemsLayout = holder.itemView.findViewById<LinearLayout>(R.id.message_setting_group_items)
        itemsLayout.removeAllViews()
        val items = group.capsuleGroup ?: emptyList()
        items.forEachIndexed { index, model ->
            val itemView = MessageSettingItemViewV2(context)
            itemView.setupData(model, MessageSettingConstant.pushType)
            if (index == items.size - 1) {
                itemView.setLineGone()
            }
            itemsLayout.addView(itemView)
        }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_GROUP = 2
    }
}
