/*
 * Runs the passenger's common-route management page: it shows a route list and an "add route"
 * entry, and turns clicks, back presses and lifecycle changes into actions submitted to
 * HitchCommonRouteManagerVM. The view model answers in two ways, and the page reacts to both.
 * Changes to state properties (the add-route header and the route list) are bound to views. Single
 * events open the route editor, show a toast, or finish the page with a result. onCreate must wire
 * views and send Init, carrying the launch URI, before the state and event observers are attached.
 * The companion opens this page through the app router.
 */
package com.cytavel.hitch.business.route.passenger.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.route.passenger.detail.HitchThroughDriverActivity
import com.cytavel.hitch.business.route.passenger.edit.HitchPaxEditCommonRouteActivity
import com.cytavel.hitch.business.route.passenger.manager.adapter.HitchCommonRouteAdapter
import com.cytavel.hitch.business.route.passenger.manager.ui.action.HitchCommonRouteManagerUIAction
import com.cytavel.hitch.business.route.passenger.manager.ui.event.HitchCommonRouteManagerUISingleEvent
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonAddRouteState
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteManagerUIState
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteState
import com.cytavel.hitch.business.route.passenger.manager.viewmodel.HitchCommonRouteManagerVM
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.ext.activityImmersionBar
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_hitch_common_route_manager.*
import kotlinx.coroutines.Job
import org.jetbrains.anko.internals.AnkoInternals

class HitchCommonRouteManagerActivity : HitchBaseActivity() {
    companion object {
        /**
         * A plain Context cannot receive a result, so the request code is forced to 0, which
         * navigateByRouter reads as no result. For example, openRouteManager(applicationContext,
         * 5) becomes a plain start.
         */
        fun openRouteManager(context: Context, requestCode: Int = 0) {
            navigateByRouter(context, if (context is Activity) requestCode else 0)
        }

        private fun navigateByRouter(context: Context, requestCode: Int, vararg params: Pair<String, *>) {
            val builder = Uri.Builder().scheme(HelloRouterRegister.config.routerHost?.scheme ?: "mobileapp").authority(HelloRouterRegister.config.routerHost?.host ?: "mobileapp.example")
                    .appendPath("hitch_pax_manage_commonRoutes")

            // Primitives and strings go as plain values, everything else as URL-encoded JSON
            params.forEach {
                val value = it.second
                // Null values, and values that are neither a String nor of a primitive class, take
                // the JSON branch. If toJson or encode returns null, that parameter is dropped
                // without notice.
                if (value == null || (!value.javaClass.isPrimitive && value !is String)) {
                    JsonWrapper.toJson(it.second)?.let { json ->
                        URLEncoder.encode(json, "utf-8")?.let { encoded ->
                            builder.appendQueryParameter(it.first, encoded)
                        }
                    }
                } else {
                    // This branch is reached only by String and primitive-class values, which are
                    // written with toString.
                    builder.appendQueryParameter(it.first, value.toString())
                }
            }

            val uri = HelloRouter.build(context, builder.build().toString())
            // The request code is applied only for an Activity with a nonzero code, so 0 means the
            // page starts without waiting for a result.
            if (context is Activity && requestCode != 0) {
                uri.requestCode(requestCode)
            }
            uri.start()
        }

        const val ROUTE_MANAGER_NEED_UPDATE_KEY = "pax_route_manager_need_update"
        const val HOME_NEED_UPDATE_KEY = "pax_home_need_update"

        /**
         * Starts HitchThroughDriverActivity for a result, with no extras.
         */
        fun startThroughDriverActivity(activity: Activity, requestCode: Int) {
            AnkoInternals.internalStartActivityForResult(activity, HitchThroughDriverActivity::class.java, requestCode, emptyArray())
        }
    }

    /**
     * The first access creates the view model, registers it as a lifecycle observer and maps
     * loadingState to the loading dialog. Any value other than true, null included, hides the
     * dialog.
     */
    private val viewModel: HitchCommonRouteManagerVM by lazy {
        ViewModelProviders.of(this).get(HitchCommonRouteManagerVM::class.java).also {
            lifecycle.addObserver(it)

            it.loadingState.observe(this) { isLoading ->
                if (isLoading == true) {
                    (this as? BaseActivity)?.showLoading()
                } else {
                    (this as? BaseActivity)?.hideLoading()
                }
            }
        }
    }

    private val routeListAdapter by lazy { HitchCommonRouteAdapter(this) }
    /**
     * Holds the one pending adapter refresh, so a newer list can cancel it.
     */
    private var routeListJob: Job? = null

    override fun getContentView(): Int = R.layout.activity_hitch_common_route_manager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initUIState()
        initUISingleEvent()
        initListener()
    }

    private fun onBackClicked(view: View) {
        runNoQuickClick {
            viewModel.submitAction(HitchCommonRouteManagerUIAction.ClickFinishButton)
        }
    }

    private fun onAddRouteClicked(view: View) {
        runNoQuickClick {
            viewModel.submitAction(HitchCommonRouteManagerUIAction.ClickAddCommonRoute)
        }
    }

    private fun bindAddRouteState(addRouteState: HitchCommonAddRouteState) {
        tvAddRouteMainTitle?.text = addRouteState.mainTitle
        tvAddRouteSubTitle?.setRichText(addRouteState.subTitle)
        ivAddRoute?.let {
            Glide.with(this)
                    .load(addRouteState.plusIcon)
                    .into(it)
        }
    }

    /**
     * The previous refresh is cancelled before a new one starts, so an older list cannot be
     * applied after a newer one. launchWhenCreated runs the refresh only while the lifecycle is at
     * least CREATED.
     */
    private fun onRouteListChanged(newList: List<HitchCommonRouteState>) {
        cancelRouteListJob()

        routeListJob = lifecycleScope.launchWhenCreated {
            routeListAdapter.refresh(newList)
        }
    }

    private fun cancelRouteListJob() {
        // Does nothing when no job is pending. Otherwise it cancels the job and clears the
        // reference, so the next call starts from null.
        routeListJob?.run {
            cancel()
            routeListJob = null
        }
    }

    private fun initView() {
        // Registered before Init is submitted, so the view model receives the later resume and
        // pause actions.
        registerLifecycleObserver()

        activityImmersionBar {
            it.statusBarDarkFont(true).init()
        }

        ivBack?.let {
            Glide.with(this)
                    .load("https://cdn.example/hitch_icon_back_common_route.webp")
                    .into(it)
        }

        // The layout manager is built with the application context, not the activity.
        rvRouteList?.layoutManager = LinearLayoutManager(application)
        rvRouteList?.adapter = routeListAdapter

        // Init passes intent.data, the URI that carries any query parameters added by
        // navigateByRouter.
        viewModel.submitAction(HitchCommonRouteManagerUIAction.Init(intent.data))
    }

    private fun initUIState() {
        // Each property observer fires only for its own slice of the UI state, so the header and
        // the list are rebound independently.
        observeProperty(viewModel, HitchCommonRouteManagerUIState::addRouteState) {
            bindAddRouteState(it)
        }

        observeProperty(viewModel, HitchCommonRouteManagerUIState::routeList) {
            onRouteListChanged(it)
        }
    }

    private fun initUISingleEvent() {
        observeSingleEvent(viewModel) {
            when (it) {
                is HitchCommonRouteManagerUISingleEvent.ShowToast -> {
                    // Null or empty messages are ignored rather than shown as a blank toast.
                    if (!TextUtils.isEmpty(it.msg)) {
                        toast(it.msg)
                    }
                }

                is HitchCommonRouteManagerUISingleEvent.GoToAddCommonRoute -> {
                    // Adding opens the editor without a route id, while editing also passes the
                    // routeId from the event.
                    HitchPaxEditCommonRouteActivity.open(
                            this,
                            type = 1
                    )
                }

                is HitchCommonRouteManagerUISingleEvent.GoToEditCommonRoute -> {
                    HitchPaxEditCommonRouteActivity.open(
                            this,
                            it.routeId,
                            type = 3
                    )
                }

                is HitchCommonRouteManagerUISingleEvent.FinishPage -> {
                    // The caller receives HOME_NEED_UPDATE_KEY in an OK result, taking the value
                    // chosen by the view model.
                    setResult(Activity.RESULT_OK, Intent()
                            .putExtra(HOME_NEED_UPDATE_KEY, it.homeNeedUpdate))
                    finish()
                }
            }
        }
    }

    private fun initListener() {
        ivBack?.setOnClickListener {
            onBackClicked(it)
        }

        // Item clicks are passed through runNoQuickClick and forwarded with the clicked item's
        // state.
        routeListAdapter.onItemClickListener = { state ->
            runNoQuickClick {
                viewModel.submitAction(HitchCommonRouteManagerUIAction.ClickRouteItem(state))
            }
        }

        rlAddRoute?.setOnClickListener {
            onAddRouteClicked(it)
        }
    }

    private fun registerLifecycleObserver() {
        // Resume and pause reach the view model as explicit actions, in addition to its own
        // registration as a lifecycle observer.
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    viewModel.submitAction(HitchCommonRouteManagerUIAction.LifecycleResume)
                }

                override fun onPause(owner: LifecycleOwner) {
                    viewModel.submitAction(HitchCommonRouteManagerUIAction.LifecyclePause)
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the route editor is considered. A refresh follows only if
        // key_result_refresh is true, so missing data or false leaves the list as it is.
        if (requestCode == HitchPaxEditCommonRouteActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val needUpdate = data?.getBooleanExtra("key_result_refresh", false)
            if (needUpdate == true) {
                viewModel.submitAction(HitchCommonRouteManagerUIAction.RefreshPage)
            }
        }
    }

    override fun onBackPressed() {
        // The finish action runs first, so the FinishPage event sets the result before
        // super.onBackPressed finishes the page.
        runNoQuickClick {
            viewModel.submitAction(HitchCommonRouteManagerUIAction.ClickFinishButton)
        }
        // This call sits outside the runNoQuickClick block, so it runs on every back press.
        super.onBackPressed()
    }
}
