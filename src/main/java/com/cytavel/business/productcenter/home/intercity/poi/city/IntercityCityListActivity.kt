/*
 * Lets the user pick a city from a grouped list and hands the pick back to the activity that
 * opened it. A caller launches it through the companion's start method with a serializable
 * argument. onCreate binds the views, subscribes to the view model and then submits that argument
 * as the first action. Clicks on the adapter and the letter bar become actions for the view model,
 * which answers with full state (list and exception panels), a title state and one-off events. A
 * selection event puts the city into the result and closes the screen, while a scroll event moves
 * the list.
 */
package com.cytavel.business.productcenter.home.intercity.poi.city

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.business.productcenter.home.intercity.poi.city.adapter.IntercityCityListAdapter
import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.business.productcenter.home.intercity.poi.city.model.IntercityCityListArg
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.action.IntercityCityListUIAction
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.event.IntercityCityListUISingleEvent
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.state.IntercityCityListExceptionState
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.state.IntercityCityListState
import com.cytavel.business.productcenter.home.intercity.poi.city.ui.state.IntercityCityListUIState
import com.cytavel.business.productcenter.home.intercity.poi.city.view.IntercityCityGroupDecoration
import com.cytavel.business.productcenter.home.intercity.poi.city.view.IntercityCityLetterBarView
import com.cytavel.business.productcenter.home.intercity.poi.city.vm.IntercityCityListViewModel
import com.cytavel.business.productcenter.widget.IntercityLinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observePartialState
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

/**
 * description: 城市选择
 */
class IntercityCityListActivity : BaseActivity() {

    /**
     * Bound with findViewById in onCreate; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flCityListContainer: FrameLayout
    private lateinit var ivBack: ImageView
    private lateinit var ivExceptionIcon: ImageView
    private lateinit var letterBarView: IntercityCityLetterBarView
    private lateinit var llException: LinearLayout
    private lateinit var rvCityList: RecyclerView
    private lateinit var tvExceptionText: TextView
    private lateinit var tvTip: TextView
    private lateinit var tvTitle: TextView

    /**
     * Keeps the one group-header decoration, so later renders add no second copy and the else
     * branch removes exactly the one that was added.
     */
    private var groupDecoration: IntercityCityGroupDecoration? = null

    /**
     * Only reached from the selection event; RESULT_OK tells the caller to read the city from the
     * CITY_RESULT extra.
     */
    private fun setResultAndFinish(intercityCity: IntercityCity) {
        val data = Intent()
        data.putExtra(CITY_RESULT, intercityCity)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * NONE skips locking because the adapter is only used from main-thread callbacks here.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        IntercityCityListAdapter()
    }

    private val adapter by adapterLazy

    /**
     * First accessed in initObserver, after super.onCreate has run.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        viewModel<IntercityCityListViewModel>()
    }

    private val viewModel: IntercityCityListViewModel by viewModelLazy

    /**
     * A null list state hides the tip and the list container. A non-null one refreshes data, group
     * map, decoration and letter bar together, so every list state must carry all of them.
     */
    private fun renderCityList(cityListState: IntercityCityListState?) {
        if (cityListState != null) {
            tvTip.visible()
            flCityListContainer.visible()

            adapter.setNewData(cityListState.cityList)
            adapter.bindCityGroupMap(cityListState.cityGroupMap)

            if (cityListState.showCityGroupItemDecoration) {
                // The decoration is built once, from the first non-empty group map; later states
                // with a different map keep that first decoration.
                if (groupDecoration == null && !cityListState.cityGroupMap.isNullOrEmpty()) {
                    groupDecoration = IntercityCityGroupDecoration(this, cityListState.cityGroupMap)
                    rvCityList.addItemDecoration(groupDecoration!!)
                }
            } else {
                groupDecoration?.let {
                    rvCityList.removeItemDecoration(it)
                    groupDecoration = null
                }
            }

            // letterBar的配置
            if (cityListState.showLettersBar) {
                letterBarView.visible()
                // With null letters the bar stays visible and keeps the data it was last bound to.
                cityListState.letters?.let {
                    letterBarView.bindData(it)
                }
            } else {
                letterBarView.gone()
            }
        } else {
            tvTip.gone()
            flCityListContainer.gone()
        }
    }

    /**
     * Independent of renderCityList, so both panels show when a state carries both. Without an
     * image resource the icon keeps its previous image.
     */
    private fun renderException(exceptionState: IntercityCityListExceptionState?) {
        if (exceptionState != null) {
            llException.visible()
            exceptionState.exceptionImageResource?.let {
                ivExceptionIcon.setImageResource(it)
            }
            tvExceptionText.text = exceptionState.exceptionText
        } else {
            llException.gone()
        }
    }

    override fun getContentView(): Int = R.layout.activity_intercity_city_list

    /**
     * Listeners only forward actions; the view model's replies come back through the observers set
     * up in initObserver.
     */
    private fun initListener() {
        ivBack.setOnClickListener { finish() }

        adapter.setOnCityClickListener { intercityCity: IntercityCity ->
            viewModel.submitAction(IntercityCityListUIAction.SelectCityAction(intercityCity))
        }

        // Only the position is used; the view model turns it into a scroll event.
        letterBarView.setOnLetterChangeListener { position, _ ->
            viewModel.submitAction(IntercityCityListUIAction.ScrollToCityGroupPositionAction(position))
        }
    }

    private fun initObserver() {
        observeState(viewModel) { state ->
            renderCityList(state.cityListState)
            renderException(state.exceptionState)
        }
        // Title updates come only from this partial observer, not from the full-state block above.
        observePartialState(viewModel, IntercityCityListUIState::titleState) { title: String ->
            tvTitle.text = title
        }
        // Event kinds other than these two are ignored.
        observeSingleEvent(viewModel) {
            if (it is IntercityCityListUISingleEvent.SelectedCitySingleEvent) {
                setResultAndFinish(it.intercityCity)
            } else if (it is IntercityCityListUISingleEvent.ScrollToCityGroupPositionSingleEvent) {
                rvCityList.smoothScrollToPosition(it.position)
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        tvTitle.paint.isFakeBoldText = true

        // The layout manager is set before the adapter, so the first data already has a layout to
        // go into.
        rvCityList.layoutManager = IntercityLinearLayoutManager(this)
        rvCityList.adapter = adapter
    }

    /**
     * Views are bound before initView and the observers, so renders never touch unbound fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        flCityListContainer = findViewById(R.id.flCityListContainer)
        ivBack = findViewById(R.id.ivBack)
        ivExceptionIcon = findViewById(R.id.ivExceptionIcon)
        letterBarView = findViewById(R.id.letterBarView)
        llException = findViewById(R.id.llException)
        rvCityList = findViewById(R.id.rvCityList)
        tvExceptionText = findViewById(R.id.tvExceptionText)
        tvTip = findViewById(R.id.tvTip)
        tvTitle = findViewById(R.id.tvTitle)

        // Observers and listeners are registered before InitAction is sent, so the first state and
        // events reach the views. A missing or wrongly typed extra sends no InitAction at all.
        initView()
        initObserver()
        initListener()

        (intent.getSerializableExtra(KEY_ARG) as? IntercityCityListArg)?.let {
            viewModel.submitAction(IntercityCityListUIAction.InitAction(it))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in initView.
        ImmersionBar.with(this).destroy()
    }

    companion object {

        private const val CITY_RESULT = "CITY_RESULT"
        private const val KEY_ARG = "arg"

        /**
         * requestCode returns to the caller's onActivityResult together with RESULT_OK and the
         * CITY_RESULT extra when a city is chosen.
         */
        fun start(activity: Activity, arg: IntercityCityListArg, requestCode: Int) {
            val intent = Intent(activity, IntercityCityListActivity::class.java)
            intent.putExtra(KEY_ARG, arg)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
