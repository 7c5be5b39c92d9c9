/*
 * Drives the configuration part of an intercity special-price publish page. It inflates a layout
 * that holds a three-column grid of passenger counts, a list of schedules and a "choose other
 * time" label, and it sends user input to SpecialPriceConfigVM as ConfigUIAction objects. The view
 * model's state comes back through observeState into the two adapters and the label. Its one-shot
 * events are either relayed to the activity-scoped page event dispatcher or used to open a
 * schedule dialog. onCreate must set the content view before initView looks up views, and it then
 * attaches the observers and click listeners.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityPublishScheduleInfo
import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityValuatePriceResult
import com.cytavel.business.productcenter.publish.intercity.specialprice.IPublishPageLifeCycle
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.config.ui.action.ConfigUIAction
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.config.ui.event.ConfigUISingleEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.config.viewmodel.SpecialPriceConfigVM
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPriceDialogEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPricePageEventDispatcher
import com.cytavel.business.productcenter.publish.intercity.specialprice.view.SpecialPriceScheduleDialog
import com.cytavel.business.productcenter.publish.intercity.ticketse.model.ScheduleDialogInfo
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.business.productcenter.widget.SelectPaxNumInfo
import com.cytavel.eco.aac.Chain
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicleplatform.utils.dp2px
import com.cytavel.vehicleplatform.view.widget.EcoRvItemDecoration

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Views found in initView are kept as nullable fields, so every later use is a safe call that does
 * nothing if the layout lacks that id.
 */
@ExperimentalCoroutinesApi
class SpecialPriceConfigModule(activity: AppCompatActivity,
                               val fragment: Fragment,
                               parentView: ViewGroup,
                               private val mPageRepo: IPublishPageRepo) :
    EcoSubActModule(activity, parentView), IPublishPageLifeCycle {

    /**
     * Scoped to the fragment and created on first access, which is the first observeState call in
     * initObserver; it receives the application and the page repository given to this module.
     */
    private val vm by lazy {
        fragment.viewModel<SpecialPriceConfigVM>(activity.application, mPageRepo)
    }
    private var paxRecyclerView: RecyclerView? = null
    /**
     * Taken from the hosting activity's ViewModel store, so any module asking the same activity
     * for this class gets the same dispatcher instance.
     */
    private val eventDispatcher by lazy {
        ViewModelProviders.of(fragment.requireActivity()).get(InterCitySpecialPricePageEventDispatcher::class.java)
    }
    private val mAdapter by lazy {
        PaxRcvAdapter()
    }
    private var ticketRecyclerView: RecyclerView? = null
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access is expected to come from a
     * single thread.
     */
    private val scheduleAdapter: IntercityPublishScheduleAdapter by lazy(LazyThreadSafetyMode.NONE) {

        IntercityPublishScheduleAdapter()
    }
    private var chooseOtherTimeView: TextView? = null
    private var selectedPaxNum: SelectPaxNumInfo? = null

    protected fun initObserver() {
        observeState(vm, { it.paxList }) {
            mAdapter.setData(it)
        }
        // Only schedules with canCheck set reach the adapter, so positions in scheduleAdapter
        // index this filtered list, not the view model's scheduleList.
        observeState(vm, { it.scheduleList }) { scheduleList ->
            scheduleAdapter.setNewData(scheduleList.filter { schedule ->
                schedule.canCheck
            })
        }
        observeState(vm, { it.currentScheduleTime }) {
            chooseOtherTimeView?.text = it
        }
        // Single events are mapped one to one: the two refresh events are re-wrapped as
        // InterCitySpecialPriceDialogEvent for the page, and the dialog event is handled inside
        // this module.
        observeSingleEvent(vm) {
            when (it) {
                is ConfigUISingleEvent.RefreshPriceEvent -> {
                    eventDispatcher.dispatchEvent(InterCitySpecialPriceDialogEvent.RefreshPriceEvent)
                }
                is ConfigUISingleEvent.RefreshSchedulesEvent -> {
                    eventDispatcher.dispatchEvent(InterCitySpecialPriceDialogEvent.RefreshSchedulesEvent(it.schedules))
                }
                is ConfigUISingleEvent.ShowChooseOtherTimeDialogEvent -> {
                    showChooseOtherTimeDialog(it.dialogInfo)
                }
            }
        }
    }

    protected fun initView() {
        paxRecyclerView = parentView?.findViewById(R.id.rcv)
        paxRecyclerView?.let {
            it.layoutManager = GridLayoutManager(it.context, 3)
            // The decoration gets 0 and 12dp converted to pixels as its spacing arguments for the
            // grid cells.
            it.addItemDecoration(EcoRvItemDecoration(0, 12.dp2px()))
            it.adapter = mAdapter
        }
        ticketRecyclerView = parentView?.findViewById(R.id.rvTicketSe)
        ticketRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = scheduleAdapter
        }
        chooseOtherTimeView = parentView?.findViewById(R.id.tvChooseOtherTime)
        // The dialog is not opened here; it appears only when the view model emits
        // ShowChooseOtherTimeDialogEvent.
        chooseOtherTimeView?.setOnClickListener {
            throttleClick {
                vm.submitAction(ConfigUIAction.ClickChooseOtherTimeAction)
            }
        }

    }

    protected fun initClickListener() {
        // A null item or an item of another type is ignored, so no action reaches the view model
        // for it.
        scheduleAdapter.setOnItemClickListener { adapter, _, position ->
            val schedule = adapter.getItem(position) ?: return@setOnItemClickListener
            if (schedule is IntercityPublishScheduleInfo) {
                chooseTicket(schedule)
            }

        }

        // The adapter passes null when the tapped position is outside its list; such taps change
        // neither selectedPaxNum nor the view model.
        mAdapter.setClickCallback {
           if(it == null) return@setClickCallback
            selectedPaxNum = it
            vm.submitAction(ConfigUIAction.ClickPaxNumAction(it));
        }
    }

    private fun showChooseOtherTimeDialog(dialogInfo: ScheduleDialogInfo) {
        // launchWhenResumed holds the block until this module's lifecycle is at least RESUMED, so
        // an event that arrives in the background shows the dialog on return rather than while the
        // fragment manager may have saved state.
        lifecycleScope.launchWhenResumed {
            val dialog = SpecialPriceScheduleDialog(dialogInfo.dateTimeOptions,
                                                    dialogInfo.defaultScheduleDate,
                                                    dialogInfo.defaultSelectTime)
            dialog.setOnTimeSelectedListener { date, time ->
                vm.submitAction(ConfigUIAction.ConfirmDateAction((time.copy(date = date))))
            }
            dialog.setOnCloseBtnClickListener { }
            dialog.show(fragment.childFragmentManager, "SpecialPriceScheduleDialog")
        }
    }

    private fun chooseTicket(item: IntercityPublishScheduleInfo) {
        vm.submitAction(ConfigUIAction.ChooseTicketAction(item))
    }

    override fun onPriceRefreshed(isError: Boolean,
                                  msg: String?,
                                  errorCode: Int?,
                                  priceResult: IntercityValuatePriceResult?,
                                  chain: Chain<IPublishPageLifeCycle>) {
        vm.submitAction(ConfigUIAction.OnPageRefreshAction(isError, msg, errorCode, priceResult))
        // proceed hands the callback to the next IPublishPageLifeCycle member; without it the
        // chain would stop at this module.
        chain.proceed()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setContentView(context, R.layout.intercity_special_price_module_config)
        initView()
        initObserver()
        initClickListener()
    }


    /**
     * Selection is stored on the SelectPaxNumInfo items themselves through their selected flag,
     * not in the adapter.
     */
    class PaxRcvAdapter :
        RecyclerView.Adapter<PaxRcvAdapter.PaxRcvViewHolder>() {

        private var paxList: List<SelectPaxNumInfo>? = null
        private var clickCallback:((SelectPaxNumInfo?) -> Unit)? = null

        /**
         * The callback sees the item before the flags change. Then only the tapped index is
         * marked: with three items and a tap at 1 the flags become false, true, false. An
         * out-of-range position clears all three, and the whole grid is redrawn.
         */
        private fun onPaxItemClick(position: Int, view: View) {
            clickCallback?.invoke(paxList?.getOrNull(position))
            paxList?.forEachIndexed { index, selectPaxNumInfo ->
                selectPaxNumInfo.selected = position == index
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: PaxRcvViewHolder, position: Int) {
            paxList?.getOrNull(position)?.let { pax ->
                holder.itemView.findViewById<TextView>(R.id.txt_value)?.text = pax.value
                // A null selected counts as false. The container and the text get the same state,
                // so their selector drawables stay in step.
                holder.itemView.findViewById<View>(com.alipay.mobile.beephoto.R.id.container)?.isSelected = pax.selected ?: false
                holder.itemView.findViewById<TextView>(R.id.txt_value)?.isSelected = pax.selected ?: false
            }
            // The listener captures the bound position. Every data change calls
            // notifyDataSetChanged, so each holder is rebound and the captured index stays valid.
            holder.itemView.setOnClickListener {
                onPaxItemClick(position, it)
            }
        }

        /**
         * Replaces the list reference instead of copying it; null gives zero items through
         * getItemCount.
         */
        fun setData(it: List<SelectPaxNumInfo>?) {
            paxList = it
            notifyDataSetChanged()
        }

        fun setClickCallback(clickCallback: ((SelectPaxNumInfo?) -> Unit)?) {
            this.clickCallback = clickCallback
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): PaxRcvViewHolder {
            return PaxRcvViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.intercity_special_price_select_pax_num_item,parent, false))
        }

        override fun getItemCount(): Int = paxList?.size ?: 0

        class PaxRcvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
