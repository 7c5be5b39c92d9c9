/*
 * An abstract base for one list module. onAttachView stores the parent and its context,
 * setArguments and withData store the inputs, and getModuleData turns the stored data into a typed
 * object through a Gson round-trip. onEvent publishes actions to the shared liveData. The loading
 * flags change with refreshComplete, loadEnd and revertStatus, and onVisibleChange calls
 * onViewAttach or onViewDetach only when visibility flips. requireAppcompatActivity needs
 * onAttachView to have run first, and onDetach clears the context again.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.adapter.compose.utils.CLog

abstract class BaseView : Observer<ActionEvent>, AdapterComposeImp, IDataView, ViewLifeCycle {

    private val log = CLog("BaseView")

    val gs = Gson()
    var context: Context? = null
    var parent: ViewGroup? = null
    var argument: Bundle? = Bundle()
    var liveData: MutableLiveData<ActionEvent>? = null
    /**
     * Uses the runtime class's simple name when tagName is null, so every subclass without a tag
     * gets its own key.
     */
    val cacheKey: String get() = tagName ?: this::class.java.simpleName
    var tagName: String? = null
        set(value) {
            value?.let {
                log.a("moduleName", it)
            }
            field = value
        }

    var needCache = false

    var viewStyleType = HomeViewStyleEnum.HomepageStyle3_0

    var bindViewCallBack: ((View) -> Unit)? = null
    var unBindViewCallBack: ((View) -> Unit)? = null

    init {
        log.a("simpleName", this::class.java.simpleName)
    }

    var isLoading: Boolean = false

    override fun refresh() {
    }

    private fun onViewCreate() {
        if (!tagName.isNullOrEmpty()) {
            log.a(this.javaClass.simpleName + " refreshComplete")
            log.b(event = "homepage_module_performance")
        }
    }

    var mVisible: Boolean = false
    var mRefreshComplete: Boolean = false

    /**
     * One-shot guard shared by refreshComplete and loadNetError: whichever sets it first keeps the
     * private onViewCreate() body from running later.
     */
    var onViewCreate: Boolean = false

    /**
     * Starts from mVisible false, so a first call with false does nothing and a first call with
     * true runs onViewAttach. Repeated calls with the same value are ignored.
     */
    override fun onVisibleChange(visible: Boolean) {
        if (mVisible != visible) {
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
            mVisible = visible
        }
    }

    override fun loadMore() {

    }

    override val canLoadMore: Boolean
        get() = false

    var isLoadEnd = true

    override fun loadEnd() {
        isLoadEnd = true
        isLoading = false
    }

    /**
     * On the first call, onViewCreate() runs after revertStatus. Later calls only reset the flags.
     * If loadNetError already set the guard, onViewCreate() never runs.
     */
    override fun refreshComplete() {
        mRefreshComplete = true
        isLoading = false
        revertStatus()
        if (!onViewCreate) {
            onViewCreate = true
            onViewCreate()
        }
    }

    /**
     * Also clears isLoadEnd, so a completed refresh undoes an earlier loadEnd.
     */
    open fun revertStatus() {
        isLoadEnd = false
        isLoading = false
    }

    fun loadNetError() {
        // Sets the guard only for a module with a non-empty tagName and only before any creation.
        // An untagged module can still reach onViewCreate later.
        if (!tagName.isNullOrEmpty() && !onViewCreate) {
            log.b(event = "homepage_module_failure")
            onViewCreate = true

        }
    }
    override fun resetRefresh() {
        mRefreshComplete = false
    }

    /**
     * Raw module data as given to withData; getModuleData converts it on each call and does not
     * cache the result.
     */
    var _ModuleData: Any? = null

    override fun setArguments(args: Bundle?) {
        argument = args
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun onCreate() {
    }

    override fun onDataRefresh() {

    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onDetach() {
        // Only the context is cleared; parent keeps its reference.
        context = null
    }

    override fun onViewAttach() {

    }

    override fun onViewDetach() {

    }

    override fun onResume() {
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity()
    }

    override fun withData(data: Any?) {
        _ModuleData = data
    }

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    fun onEvent(action: String, ext: Bundle?) {
        // If liveData is null, the event is dropped. Setting value goes through LiveData's
        // main-thread setter.
        liveData?.value = ActionEvent(action,ext)
    }

    /**
     * 通过Gson序列化再反序列化，将模块数据转换为指定类型
     */
    inline fun <reified T> getModuleData(): T? {
        // Serializes to JSON and parses back as T, so a Map can come back as a data class. Null
        // data, or any parse failure, which is printed, gives null.
        var tTemp: T? = null
        if (_ModuleData != null) {
            try {
                val s = gs.toJson(_ModuleData)
                tTemp = gs.fromJson<T?>(s, object : TypeToken<T?>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return tTemp
    }

    /**
     * The same round-trip for any receiver. A null receiver yields null without calling Gson.
     */
    inline fun <reified T> Any?.toDataClass(): T? {
        return try {
            this?.let {
                val s = gs.toJson(it)
                gs.fromJson<T?>(s, object : TypeToken<T?>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onChanged(t: ActionEvent?) {
    }

    /**
     * 获取当前视图所在的Activity，context为ContextWrapper时尝试取其baseContext
     */
    fun requireAppcompatActivity(): AppCompatActivity {
        // Checks the context itself, then one level of baseContext. In every other case, including
        // a null context, the final cast throws.
        if (context is AppCompatActivity) {
            val activity = context as AppCompatActivity
            return activity
        } else if (context is ContextWrapper) {
            val contextWrapper = context as ContextWrapper
            val baseContext = contextWrapper.baseContext
            if (baseContext is AppCompatActivity) {
                return baseContext as AppCompatActivity
            } else {
                return context as AppCompatActivity
            }
        } else {
            return context as AppCompatActivity
        }
    }

}
