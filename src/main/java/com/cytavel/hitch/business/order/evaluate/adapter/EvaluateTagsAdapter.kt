/*
 * Lists evaluation tags in a RecyclerView. In EDIT mode a tap toggles a tag; in READ mode taps are
 * ignored and tags get a grey background. Each bound TextView carries its EvaluateTag in its tag
 * field, so a tap flips check on the same object held in tagsList, and selectionListener then
 * receives the number of checked tags.
 */
package com.cytavel.hitch.business.order.evaluate.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.publicbundle.utils.DeviceUtil

class EvaluateTagsAdapter(
    var context: Context,
    private var tagsList: ArrayList<EvaluateTag>,
    var type: EvaluateType = EvaluateType.EDIT
) : RecyclerView.Adapter<EvaluateTagsAdapter.TagsViewHolder>() {

    var selectionListener: ((Int) -> Unit)? = null

    inner class TagsViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var tagText: TextView? = null
    }

    override fun getItemCount(): Int {
        return tagsList.size
    }

    override fun onBindViewHolder(holder: TagsViewHolder, position: Int) {
        bindTagViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        return createTagViewHolder(parent, viewType)
    }

    /**
     * Example: with two tags already checked, tapping an unselected third one reports 3 to
     * selectionListener.
     */
    private fun onTagClicked(tagView: TextView) {
        //只读
        if (type == EvaluateType.READ) return

        //多选
        tagView.isSelected = !tagView.isSelected
        (tagView.tag as EvaluateTag).check = tagView.isSelected
        selectionListener?.invoke(getCheckedTags().size)
    }

    /**
     * Builds new EvaluateTag objects from index and content only, so changing the result leaves
     * the adapter's tags alone.
     */
    fun getCheckedTags(): ArrayList<EvaluateTag> =
        tagsList.filter { it.check }.mapTo(ArrayList()) { EvaluateTag(it.index, it.content) }

    private fun createTagViewHolder(parent: ViewGroup, viewType: Int): TagsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_view_item_evaluate_tag, null)
        return TagsViewHolder(view).apply {
            tagText = rootView.findViewById(R.id.tagTv)
            // Attached once per holder; because the item is read from the view's tag, a recycled
            // holder acts on whichever item was bound last.
            tagText?.setOnClickListener {
                onTagClicked(it as TextView)
            }
        }
    }

    private fun bindTagViewHolder(holder: TagsViewHolder, position: Int) {
        val tagContent = tagsList[position].content
        val tagIsSelect = tagsList[position].check
        holder.tagText?.apply {
            text = tagContent
            // Selection is reapplied on every EDIT bind so a recycled view does not keep a
            // previous item's state.
            if (type == EvaluateType.EDIT) isSelected = tagIsSelect
            else if (type == EvaluateType.READ)
                setBackgroundResource(R.drawable.hitch_shape_gray2_radis_4_bg)

            tag = tagsList[position]
        }
    }

    fun replaceTags(data: ArrayList<EvaluateTag>) {
        // Resets check on the caller's items; tagsList is cleared and refilled in place, and the
        // listener gets 0 because nothing is checked.
        data.forEach { it.check = false }
        tagsList.clear()
        tagsList.addAll(data)
        notifyDataSetChanged()
        selectionListener?.invoke(0)
    }

    /**
     * Every tag gets index 0 and check false, and unlike replaceTags no selectionListener call
     * follows.
     */
    fun setTagNames(data: ArrayList<String>) {
        tagsList.clear()
        data.forEach {
            tagsList.add(EvaluateTag(0, it, false))
        }
        notifyDataSetChanged()
    }

    class SpaceItemDecoration(
        var context: Context
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val spanCount = DeviceUtil.a(context, 9f)
            outRect.bottom = DeviceUtil.a(context, 10f)
            // Positions 0, 2 and 4 get the right gap and 1 and 3 get none; NO_POSITION (-1) gives
            // -1 % 2 == -1, so it takes the else branch.
            if (childAdapterPosition % 2 == 0) {
                outRect.right = spanCount
            } else {
                outRect.right = 0
            }
        }

    }
}
