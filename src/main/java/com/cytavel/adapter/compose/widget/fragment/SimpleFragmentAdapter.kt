package com.cytavel.adapter.compose.widget.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewHolder

/**
 * One row that hosts a fragment: the fragment is added to the activity into the row's container the
 * first time the row is attached.
 */
class SimpleFragmentAdapter(
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : RecyclerView.Adapter<SimpleViewHolder>() {

    private val container: FrameLayout by lazy {
        FrameLayout(activity).apply {
            id = View.generateViewId()
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder = SimpleViewHolder(container)

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {}

    override fun getItemCount(): Int = 1

    override fun onViewAttachedToWindow(holder: SimpleViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (!fragment.isAdded) {
            activity.supportFragmentManager.beginTransaction()
                .add(container.id, fragment)
                .commitAllowingStateLoss()
        }
    }
}
