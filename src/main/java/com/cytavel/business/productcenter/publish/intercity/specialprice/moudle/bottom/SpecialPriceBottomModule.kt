/*
 * Runs the bottom bar of the intercity special-price publish page. It inflates a layout and wires
 * a call button to the view model: a click shows a non-cancelable loader and submits a publish
 * action. The view model's one-shot success or failure events hide the loader and pass the result
 * to the inherited publish-result handling. Price and schedule refreshes go out as events through
 * a dispatcher shared via the fragment's ViewModelProvider. onCreate must run first, because it
 * finds the button and registers both the observer and the click listener.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.bottom

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityPublishResult
import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityValuatePriceResult
import com.cytavel.business.productcenter.publish.intercity.common.publishlogic.IntercityPublishFailure
import com.cytavel.business.productcenter.publish.intercity.common.publishlogic.IntercityPublishResultHandler
import com.cytavel.business.productcenter.publish.intercity.specialprice.IPublishPageLifeCycle
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.bottom.ui.action.BottomUIAction
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.bottom.ui.event.BottomUISingleEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.bottom.viewmodel.SpecialPriceBottomVM
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPriceDialogEvent
import com.cytavel.business.productcenter.publish.intercity.specialprice.pageevent.InterCitySpecialPricePageEventDispatcher
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.eco.aac.Chain
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observerSingleEvent
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.router.HelloRouter
import com.cytavel.service.productcenter.publish.IntercityPublishModel
import com.cytavel.service.productcenter.publish.IntercityPublishResultHandlerCallback
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.ui.loading.HMUILoading

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The module is its own resultCallback, so the result handling it inherits reports back through
 * its closePage, refresh and navigateToLogin methods.
 */
@ExperimentalCoroutinesApi
class SpecialPriceBottomModule(activity: AppCompatActivity, fragment: Fragment, parentView: ViewGroup, private val mPageRepo: IPublishPageRepo) : EcoSubActModule(activity, parentView),
    IPublishPageLifeCycle,
    IntercityPublishResultHandler,
    IntercityPublishResultHandlerCallback,
    LoginOrOutReceiver.OnLoginOrOutListener {

    /**
     * Stays null until onCreate looks up tvCallSpecialPrice; if that lookup finds nothing,
     * initListener attaches no click handler.
     */
    private var callSpecialPriceView: TextView? = null

    /**
     * Created on first access, which is initObserver during onCreate, with the application and
     * page repo as constructor inputs.
     */
    private val viewModel: SpecialPriceBottomVM by lazy {
        fragment.viewModel<SpecialPriceBottomVM>(activity.application, mPageRepo)
    }

    private val eventDispatcher by  lazy {
        // Fetched from the fragment's ViewModelProvider, so any other code asking the same
        // fragment for this class receives this same dispatcher instance.
        ViewModelProviders.of(fragment).get(InterCitySpecialPricePageEventDispatcher::class.java)
    }

    /**
     * The lazy result is cached, so if the fragment has no context on first access it stays null
     * and every later show or hide is skipped.
     */
    private val publishLoading by lazy(LazyThreadSafetyMode.NONE) {
        val context = fragment.context
        if (context != null) HMUILoading.Builder(context)
            .setTextWord("呼叫中")
            .setCancelable(false)
            .create()
         else null
    }

    override val resultCallback: IntercityPublishResultHandlerCallback = this

    private fun initListener() {
        callSpecialPriceView?.setOnClickListener {
            // The loader is shown before submitting and only hidden by the result events in
            // initObserver.
            throttleClick {
                publishLoading?.show()
                viewModel.submitAction(BottomUIAction.PublishClickAction)
            }
        }
    }

    /**
     * Shows the loader and resubmits the same action as the button, just as a click on it
     * would.
     */
    override fun onPublishClick(publishModel: IntercityPublishModel) {
        publishLoading?.show()
        viewModel.submitAction(BottomUIAction.PublishClickAction)
    }

    private fun initObserver() {
        // Both branches hide the loader before delegating, so a result of either kind clears the
        // loading state a click started.
        observerSingleEvent(viewModel) {
            when (it) {
                is BottomUISingleEvent.PublishFailureEvent -> {
                    publishLoading?.hide()
                    onPublishFailure(activity, fragmentManager, it.publishModel, it.publishFailure)
                }
                is BottomUISingleEvent.PublishSuccessEvent -> {
                    publishLoading?.hide()
                    onPublishSuccess(activity, it.publishModel, it.publishResult)
                }
            }
        }
    }

    /**
     * Both priority and compareTo keep IPublishPageLifeCycle's default behaviour.
     */
    override val priority: Int
        get() = super<IPublishPageLifeCycle>.priority


    override fun onPublishPrepared() {
        super<IntercityPublishResultHandlerCallback>.onPublishPrepared()
    }

    override fun closePage() {
        activity.finish()
    }

    override fun refreshSchedules() {
        // Only posts the event, with null as its argument; nothing here reloads schedules
        // directly.
        eventDispatcher.dispatch(InterCitySpecialPriceDialogEvent.RefreshSchedulesEvent(null))
    }

    override fun onPriceValuated(isError: Boolean, msg: String?, errorCode: Int?, priceResult: IntercityValuatePriceResult?, chain: Chain<IPublishPageLifeCycle>) {
        // Ignores the valuation outcome and proceeds, so the rest of the chain still receives it.
        chain.proceed()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The layout must be set before findViewById, and the observer is registered before the
        // listener so events are watched before any click can submit.
        setContentView(context, R.layout.intercity_special_price_module_buttom)
        callSpecialPriceView = parentView?.findViewById(R.id.tvCallSpecialPrice)
        initObserver()
        initListener()
    }

    override fun onLoginSuccess() {
        // Login, logout and refreshPrice all post the same RefreshPriceEvent.
        eventDispatcher.dispatch(InterCitySpecialPriceDialogEvent.RefreshPriceEvent)
    }

    override fun onLogoutSuccess() {
        eventDispatcher.dispatch(InterCitySpecialPriceDialogEvent.RefreshPriceEvent)
    }

    override fun navigateToLogin() {
        // Opens the login route with the hosting activity as origin.
        HelloRouter.navigate(activity, "/user/login")
    }

    override fun compareTo(other: IPublishPageLifeCycle): Int {
        return super<IPublishPageLifeCycle>.compareTo(other)
    }

    override fun refreshPrice() {
        eventDispatcher.dispatch(InterCitySpecialPriceDialogEvent.RefreshPriceEvent)
    }

    override fun onPublishFinished() {
        super<IntercityPublishResultHandlerCallback>.onPublishFinished()
    }

    /**
     * Failure and success keep IntercityPublishResultHandler's defaults; initObserver is the
     * caller here.
     */
    override fun onPublishFailure(context: Context, manager: FragmentManager, model: IntercityPublishModel, failure: IntercityPublishFailure) {
        super<IntercityPublishResultHandler>.onPublishFailure(context, manager, model, failure)
    }

    override fun onPublishSuccess(context: Context, model: IntercityPublishModel, result: IntercityPublishResult) {
        super<IntercityPublishResultHandler>.onPublishSuccess(context, model, result)
    }

}
