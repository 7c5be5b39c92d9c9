/*
 * Connects a React Native view named PaxMapView to a native map fragment that shows a carpool
 * passenger's order. React Native first creates an empty FrameLayout. JS then sends the create
 * command with a view id and a page id. The page id picks the host FragmentActivity, and on a
 * posted message any fragment tagged with that id is replaced by a new map fragment, after which a
 * ready event is emitted. The props for order details, map center and padding find the fragment by
 * the view's id tag, pass it converted values, and then force a full-screen layout on the next
 * frame. ETA updates from the fragment go back to JS as a direct event for that view, and dropping
 * the view removes its fragment.
 */
package com.cytavel.hlphrn.ui.map

import android.content.res.Resources
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.mapeco.order.CarpoolPaxOrderDetailsMapFragment
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rn.middle.common.JsonConverterUtils
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import java.io.IOException

/**
 * Tag passed to Logger for each prop log line in this manager.
 */
private const val LOG_TAG = "HItchPaxMapViewManager"

/**
 * 拼车乘客展示地图
 */
class PaxMapViewManager(private val reactContext: ReactApplicationContext) :
    ViewGroupManager<FrameLayout>() {
    /**
     * These event names must match the keys exported by getExportedCustomDirectEventTypeConstants
     * so that JS props with the same names receive the events.
     */
    companion object {
        const val REACT_CLASS = "PaxMapView"
        const val EVENT_NAME_ETA_CALLBACK = "onEtaInfoCallback"
        const val EVENT_NAME_PAX_CHANGE_JOURNEY_CLICK = "onPaxChangeJourneyCallback"
    }

    /**
     * Lazily built Jackson mapper used by setOrderDetails. It ignores unknown fields, treats an
     * empty string as a null object and accepts raw control characters in strings.
     */
    private val jsonMapper: ObjectMapper by lazy {
        ObjectMapper().apply {
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
        }
    }

    /**
     * Each pair holds a command name and its numeric id; receiveCommand matches on the id as a
     * string.
     */
    private val commandCreate = Pair("create", 1)
    private val commandRemove = Pair("remove", 2)


    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Only an empty container is created here; the map content arrives later through the create
     * command.
     */
    override fun createViewInstance(themedReactContext: ThemedReactContext): FrameLayout {
        return FrameLayout(themedReactContext)
    }

    @ReactMethod
    fun addListener(eventName: String) {

    }

    @ReactMethod
    fun removeListeners(count: Int) {

    }

    /**
     * Registers both names as direct events whose registrationName equals the event name, so JS
     * listens through props with those names.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        map[EVENT_NAME_ETA_CALLBACK] = MapBuilder.of("registrationName", EVENT_NAME_ETA_CALLBACK)
        map[EVENT_NAME_PAX_CHANGE_JOURNEY_CLICK] =
            MapBuilder.of("registrationName", EVENT_NAME_PAX_CHANGE_JOURNEY_CLICK)
        return map
    }

    /**
     * RN create 的时候会调用createFragment
     */
    override fun getCommandsMap(): MutableMap<String, Int>? {
        // Exposes only "create" mapped to 1.
        return MapBuilder.of(commandCreate.first, commandCreate.second)
    }

    /**
     * The args carry the React view id at index 0 and the page id at index 1; when args is null,
     * only the base handling runs.
     */
    override fun receiveCommand(root: FrameLayout, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        args ?: return
        when (commandId) {
            // The command id arrives as the string form of the numeric id, so create matches "1".
            commandCreate.second.toString() -> {
                val reactNativeViewId = args.getInt(0)
                val pageId = args.getString(1)
                createFragment(root, reactNativeViewId, pageId)

            }
            commandRemove.second.toString() -> {
                val reactNativeViewId = args.getInt(0)
                val pageId = args.getString(1)
                val findActivity = RNContainerUtil.getActivity(pageId)
                val activity = findActivity as? FragmentActivity ?: return
            }
        }
    }

    /**
     * 添加Fragment
     */
    private fun createFragment(root: FrameLayout, reactNativeViewId: Int, pageId: String) {
        // The target view is looked up inside root by the id that JS passed; if it is not in the
        // hierarchy, nothing happens.
        val parentView = root.findViewById<View>(reactNativeViewId) ?: return
        setupLayout(parentView)
        parentView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The page id picks the activity that hosts this RN container; fragment transactions need
        // a FragmentActivity, so any other activity type ends the call.
        val findActivity = RNContainerUtil.getActivity(pageId)
        val activity = findActivity as? FragmentActivity ?: return
        val fragmentManager = activity.supportFragmentManager

        // Posting defers the transaction to a later message, so the view is checked again in case
        // it was dropped in between.
        parentView.post {
            if (root.findViewById<View>(reactNativeViewId) == null) return@post
            // Removing any earlier fragment with the same tag keeps at most one map fragment per
            // view id when create arrives twice.
            removeFragment(activity, reactNativeViewId)
            val mapFragment = CarpoolPaxOrderDetailsMapFragment.newInstance()
            // ETA numbers are sent as strings, for example a duration of 12 becomes "12", and they
            // go as a direct event to this view's id.
            mapFragment.observeEtaInfo(activity) {
                val params = Arguments.createMap()

                params.putString("duration", it.duration.toString())
                params.putString("distance", it.distance.toString())
                emitViewEvent(reactNativeViewId, EVENT_NAME_ETA_CALLBACK, params)
            }

            // The fragment is placed in the container with this id and tagged with the id's
            // decimal string, which getFragment and removeFragment look up later.
            fragmentManager.beginTransaction()
                .replace(reactNativeViewId, mapFragment, "$reactNativeViewId")
                .commitAllowingStateLoss()
            // The ready event goes out right after the commit is scheduled and carries the view
            // id, so JS can tell which map it refers to.
            emitReadyEvent(reactNativeViewId)
        }
    }

    /**
     * Emits a global device event that is not tied to any view, unlike emitViewEvent, which
     * targets one React view id.
     */
    private fun emitEvent(eventName: String, params: WritableMap) {
        val jsModule = reactContext.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        )

        jsModule.emit(eventName, params)
    }

    private fun emitReadyEvent(reactNativeViewId: Int) {
        val params = Arguments.createMap()
        params.putBoolean("isReady", true)
        params.putInt("viewId", reactNativeViewId)
        emitEvent("onFragmentReady", params)
    }

    private fun emitViewEvent(id: Int, eventName: String, params: WritableMap) {
        reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, eventName, params)
    }


    /**
     * Resolves the activity from the view's context and looks up the tag that createFragment set
     * from view.id. It returns null before create has run, or if the tag holds another fragment
     * type.
     */
    private fun getFragment(view: FrameLayout): CarpoolPaxOrderDetailsMapFragment? {
        return (ActivityUtils.getActivityByContext(view.context) as? FragmentActivity)?.run {
            supportFragmentManager.findFragmentByTag(
                view.id.toString()
            )
        } as? CarpoolPaxOrderDetailsMapFragment
    }


    /**
     * 删除fragment
     */
    private fun removeFragment(parentActivity: FragmentActivity, viewId: Int) {
        // Does nothing when no fragment carries the tag.
        parentActivity.supportFragmentManager.findFragmentByTag("$viewId")?.let {
            parentActivity.supportFragmentManager.beginTransaction().remove(it)
                .commitAllowingStateLoss()
        }

    }

    /**
     * Uses the system display metrics, so the value is the full screen height in pixels, not the
     * parent's height.
     */
    private fun screenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    private fun screenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * Removes the fragment tagged with this view's id from the React context's current activity
     * before the view is released.
     */
    override fun onDropViewInstance(view: FrameLayout) {
        (reactContext.currentActivity as? FragmentActivity)?.let { removeFragment(it, view.id) }
        super.onDropViewInstance(view)
    }


    /**
     * Each call posts its own frame callback, so create and every prop setter each schedule one
     * layout.
     */
    private fun setupLayout(view: View) {
        // On the next frame, lay the view out by hand and notify its global layout listeners
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                view.viewTreeObserver?.dispatchOnGlobalLayout()
            }
        })
    }

    /**
     * Forces the exact screen size. On a 1080x2340 screen, the view is measured at 1080x2340 and
     * placed at (0,0)-(1080,2340), whatever its parent's size.
     */
    fun manuallyLayoutChildren(view: View) {
        val width = screenWidth()
        val height = screenHeight()
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
    }

    @ReactProp(name = "orderDetails")
    @Throws(IOException::class)
    fun setOrderDetails(view: FrameLayout, orderDetails: ReadableMap?) {
        Logger.log(LOG_TAG, "orderDetails: $orderDetails")
        val hashMap = orderDetails?.toHashMap()
        // A prop that arrives as an empty map returns early without touching the fragment.
        if (hashMap?.isNullOrEmpty() == true) {
            return
        }
        // The map is turned into JSON text and then a tree before becoming VehiclePaxOrderEntity,
        // so the relaxed jsonMapper settings apply to the conversion.
        val jsonString = JsonConverterUtils.toJson(hashMap)
        val jsonData = jsonMapper.convertValue(jsonMapper.readTree(jsonString), VehiclePaxOrderEntity::class.java)
        // If create has not yet added the fragment, these order details are not applied to any
        // fragment.
        getFragment(view)?.orderDetailsRefresh(jsonData)
        setupLayout(view)
    }

    @ReactProp(name = "bubbleInfo")
    fun setBubbleInfo(view: FrameLayout, bubbleInfo: ReadableMap?) {


    }

    @ReactProp(name = "mapCenter")
    fun setMapCenter(view: FrameLayout, mapCenter: ReadableMap?) {
        Logger.log(LOG_TAG, "setMapCenter: $mapCenter")
        if (mapCenter == null) {
            return
        }
        // Reads the latitude and longitude keys as doubles.
        val latitude = VehicleLatLng(
            mapCenter.getDouble("latitude"),
            mapCenter.getDouble("longitude")
        )
        // The center is applied only when the fragment already exists; the layout pass below runs
        // either way.
        getFragment(view)?.let {
            Logger.log(LOG_TAG, "setMapCenter: ${latitude.lat}  ${latitude.lng}")
            it.setMapCenter(latitude)
        }
        setupLayout(view)

    }

    @ReactProp(name = "padding")
    fun setPadding(view: FrameLayout, padding: ReadableMap?) {
        Logger.log(LOG_TAG, "padding: $padding")
        if (padding == null) {
            return
        }
        // The local value shadows the parameter and takes left, top, right and bottom in that
        // order.
        val padding = IVehicleMap.Padding(
            padding.getInt("left"),
            padding.getInt("top"),
            padding.getInt("right"),
            padding.getInt("bottom")
        )
        getFragment(view)?.let {
            it.setPadding(padding)
        }
        setupLayout(view)

    }
}
