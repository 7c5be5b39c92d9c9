/*
 * Lets the user edit coupon allocation rules: a switch for expiring-coupon priority and a
 * drag-reorderable rule list. init loads the current rule through the view model in a coroutine
 * and observes sortRuleLiveData, which pushes each non-null bean into the switch and the adapter.
 * Leaving by back or the top-bar left button goes through updateSortRule. It finishes at once when
 * nothing changed, or else uploads the switch state and the ordered rule ids behind a loading
 * indicator and then finishes. The changed flag and adapter.isOrderChanged() together decide
 * whether anything is uploaded.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort

import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.MyItemTouchHelperCallBack
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.OnStartDragListener
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.SortRuleAdapter
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.SortRuleViewModel
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean
import kotlinx.coroutines.launch

/**
 * 优惠券分配规则
 */

class SortRuleActivity : BaseBackActivity(), OnStartDragListener {

    companion object

    /**
     * These three lateinit fields are assigned in init before any listener or observer can use
     * them.
     */
    private lateinit var sortRuleViewModel: SortRuleViewModel
    private lateinit var adapter: SortRuleAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    //优惠券使用规则是否改变
    private var changed = false

    override fun getContentView(): Int {
        return R.layout.user_activity_coupon_sort_rule
    }

    override fun init() {
        super.init()

        val topBar = findViewById<TopBar>(R.id.topBar)
        val operateSwitch = findViewById<SwitchButton>(R.id.operateSwitch)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // The left button saves through updateSortRule, the same path as onBackPressed, instead of
        // just closing.
        topBar.setOnLeftClickListener { onTopBarLeftClick()  }
        operateSwitch.setOnCheckedChangeListener { buttonView, isChecked ->  onSwitchChanged(buttonView,isChecked) }

        recyclerView.layoutManager = LinearLayoutManager(this)
         // The adapter receives this activity as its OnStartDragListener.
         adapter = SortRuleAdapter(this)
        recyclerView.adapter = adapter
        val callBack= MyItemTouchHelperCallBack(adapter)
        // The touch callback wraps the adapter, and attaching the helper turns on the list's touch
        // handling.
        itemTouchHelper= ItemTouchHelper(callBack)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Because ViewModelProviders.of(this) scopes the model to this activity, it outlives
        // configuration changes.
        sortRuleViewModel= ViewModelProviders.of(this).get(SortRuleViewModel::class.java)

        // If the load sets sortRuleLiveData, the observer registered below still receives the
        // value, because LiveData delivers its latest value to an observer once it becomes active.
        coroutine.launch {
            sortRuleViewModel.getSortRuleBean()
        }


        sortRuleViewModel.sortRuleLiveData.observe(this, Observer{
            onSortRuleChanged(it)
        })

    }

    private fun onTopBarLeftClick(){
        updateSortRule()
    }

    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateSwitchState(isChecked)
        changed=true
    }

    private fun onSortRuleChanged(bean: SortRuleBean?){
        // A null bean is ignored, leaving the switch and the list as they were.
        bean?.let {
            updateSwitchState(it.useExpiringPriority)
            adapter.setOrderingRuleList(it.orderingRuleList)
        }

    }

    /**
     * Both the load path and a switch tap use this method. For example, true sets the 333333 title
     * colour and the "open" tip, while false sets 999999 and the "close" tip.
     */
    private fun updateSwitchState(isChecked: Boolean){
        val title= findViewById<TextView>(R.id.tv_title)
        val tips= findViewById<TextView>(R.id.tv_tips)
        val operateSwitch = findViewById<SwitchButton>(R.id.operateSwitch)
        if(isChecked){
            title.setTextColor(ContextCompat.getColor(this, R.color.text_color_333333))
            tips.text = getString(R.string.user_str_setting_coupon_sort_rule0_open_msg)
        }else{
            title.setTextColor(ContextCompat.getColor(this, R.color.text_color_999999))
            tips.text = getString(R.string.user_str_setting_coupon_sort_rule0_close_msg)
        }
        operateSwitch.isChecked = isChecked
    }


    private fun updateSortRule() {
        coroutine.launch {
            val operateSwitch = findViewById<SwitchButton>(R.id.operateSwitch)
            // The screen closes without uploading only when the switch was untouched and the order
            // is unchanged. Dragging alone still triggers an upload.
            if (!changed) {
                if (!adapter.isOrderChanged()) {
                    finish()
                    return@launch
                }
            }
            showLoading()
            // The current switch state and the ids in the adapter's present order are sent. finish
            // runs only after the call returns.
            sortRuleViewModel.upDateSortRule(operateSwitch.isChecked, adapter.getOrderingRuleIds())
            hideLoading()
            finish()
        }
    }

    /**
     * super is not called here; updateSortRule finishes the activity itself, after saving if
     * needed.
     */
    override fun onBackPressed() {
        updateSortRule()
    }

    override fun getTopBarResid(): Int = R.id.topBar

    override fun isTintStatusBar() = true

}
