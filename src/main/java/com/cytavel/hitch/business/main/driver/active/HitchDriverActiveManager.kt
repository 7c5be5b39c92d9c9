/*
 * Tracks whether the driver is blocked by a face check on the home page and on the order detail
 * pages, and publishes each page's state together with a face-auth link through LiveData. After
 * init, both checks restart on a login-state change, on a matching TCP message, on a successful
 * face-auth local broadcast, and through refreshSource for a single page. Each check waits, calls
 * HitchDriverRepo.checkBioAuth and merges the answer into activeStatusLD. When the set of pages
 * changes while logged in, it is saved to HitchSp and the journey report and float window are
 * reloaded. All shared state lives in this object and is changed from mainScope.
 */
package com.cytavel.hitch.business.main.driver.active

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.Utils
import com.talrelia.cknetworking.data.ConnectionInfo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.floatwindow.HitchDriverFloatWindowManager
import com.cytavel.hitch.business.main.driver.model.api.HitchCheckBioAuthRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.pre.HitchDriverPreOrderDetailActivity
import com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitchplatform.utils.md5
import com.cytavel.networking.crypto.utils.Prefs
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.vehicle.ext.State
import com.cytavel.vehicle.ext.loginOrOutState
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HitchDriverActiveManager {

	/**
	 * One page's state: activeStatus is the inverse of the server's blockResult, so true means not
	 * blocked; instances are also written to and read from the cached JSON.
	 */
	data class Page(val source: Int = 0, val activeStatus: Boolean = true)

	// Callers reach this object as HitchDriverActiveManager.instance.
	val instance: HitchDriverActiveManager get() = this

	private const val FACE_AUTH_MESSAGE_TYPE = "4143"

	const val SOURCE_HOME = 0
	const val SOURCE_DETAIL = 1
	/**
	 * Holds one check job per source, so starting a new check for a source cancels the one still
	 * pending for it.
	 */
	private val syncJobMap: HashMap<Int, Job> by lazy { HashMap() }
	/**
	 * Stops init from running twice and turns refreshSource into a no-op before init.
	 */
	private var initialized = false

	private var checkJob: Job? = null
	private val mainScope by lazy { MainScope() }

	/**
	 * Computed once; when the application context is unavailable the md5 is taken of an empty
	 * input instead of a device id.
	 */
	val deviceId: String by lazy {
		val application = try {
			Utils.getApp()
		} catch (e: Exception) {
			null
		}
		md5(application?.let { SystemUtils.getDeviceId(it) } ?: "")
	}

	/**
	 * Read anew on every access, and null when no application context can be obtained.
	 */
	val deviceHash: String?
		get() {
			val application = try {
				Utils.getApp()
			} catch (e: Exception) {
				null
			}
			return application?.let { Prefs(it).fingerprintHash }
		}

	/**
	 * Null when the application context is unavailable, in which case initLoginState subscribes to
	 * nothing.
	 */
	private val loginStateFlow: Flow<State>? by lazy {
		val application = try {
			Utils.getApp()
		} catch (e: Exception) {
			null
		}
		application?.let { loginOrOutState(it) }
	}

	private val activeStatusLD: MutableLiveData<Pair<Set<Page>, String>> by lazy { MutableLiveData() }
	/**
	 * Drops emissions equal to the previous one, so posting the same set and link again reaches no
	 * observer.
	 */
	private val _activeStatusLD: LiveData<Pair<Set<Page>, String>> by lazy { activeStatusLD.distinctUntilChanged() }
	/**
	 * A missing home Page reads as active; for example the set {Page(1,false)} gives (true, link)
	 * here and (false, link) for the detail stream.
	 */
	private val homeStatusLD: LiveData<Pair<Boolean, String>> by lazy {
		_activeStatusLD.map {
			it.first.firstOrNull { page -> page.source == SOURCE_HOME }
				?.activeStatus.run { Pair((this ?: true), it.second) }

		}.distinctUntilChanged()
	}
	private val detailStatusLD: LiveData<Pair<Boolean, String>> by lazy {
		_activeStatusLD.map {
			it.first
				.firstOrNull { page -> page.source == SOURCE_DETAIL }
				?.activeStatus.run { Pair((this ?: true), it.second) }

		}.distinctUntilChanged()
	}

	//订单详情页通用
	private val driverOrderDetailPages: Set<Class<out Any>> by lazy {
		// Matched by exact class in showFaceAuthDialogIfNeeded, so subclasses of these activities
		// do not get the dialog observer.
		setOf(
			HitchDriverPreOrderDetailActivity::class.java,
			HitchOrderDetailDriverActivity::class.java,
			HitchDriverPoolingActivity::class.java,
			HitchDriverPoolAfterOrderDetailActivity::class.java
		)
	}

	fun refreshSource(source: Int) {
		if (!initialized) return
		restartCheckInside(source)
	}

	fun init(application: Application, envTag: String = "pro") {
		if (initialized) return
		initialized = true
		// "pre" and "pro" share one base path; any other tag is inserted as an extra path segment.
		faceAuthUrl = if (envTag == "pre" || envTag == "pro") {
			"https://m.rideshare.example/AppRcpDriverEducationH5/latest/index.html#/DriverFaceAuth"
		} else {
			"https://m.rideshare.example/AppRcpDriverEducationH5/$envTag/latest/index.html#/DriverFaceAuth"
		}
		registerPageLifecycleCallbacks(application)
		LocalBroadcastManager.getInstance(application).registerReceiver(object : BroadcastReceiver() {
			override fun onReceive(context: Context?, intent: Intent?) {
				// Only a successful result whose scene is "active_status_face_auth" or empty
				// restarts the checks; other scenes are ignored.
				if ("success" == intent?.getStringExtra("code")) {
					val scene = intent.getStringExtra("scene")
					if ("active_status_face_auth" == scene || TextUtils.isEmpty(scene)) {
						restartAllChecks()
					}

				}
			}

		}, IntentFilter("${application.packageName}.safety_face_auth_result"))
		initLoginState()
		initTcp()
		loadCacheInfo()
		restartAllChecks()
		// Observes the page set alone, so an emission where only the link changes does not trigger
		// saving or reloading.
		_activeStatusLD.map { it.first }
			.distinctUntilChanged()
			.observeForever { onActiveStatusChanged(it) }
	}

	fun observeHomeStatus(owner: LifecycleOwner, observer: Observer<Pair<Boolean, String>>) {
		this.homeStatusLD.observe(owner, observer)
	}

	fun observeDetailStatus(owner: LifecycleOwner, observer: Observer<Pair<Boolean, String>>) {
		this.detailStatusLD.observe(owner, observer)
	}

	private suspend fun syncFaceAuth(source: Int) {
		val response = HitchDriverRepo.checkBioAuth(
			HitchCheckBioAuthRequest().apply {
				deviceId = this@HitchDriverActiveManager.deviceId
				deviceHash = this@HitchDriverActiveManager.deviceHash
				// Suspends while the user id is read on the IO dispatcher, inside the request
				// builder.
				userNewId = withContext(Dispatchers.IO) {
					DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
				}
				this.source = source
			}
		)
		// A response without data leaves the current state untouched.
		response.data?.let { faceAuth ->
			val currentFaceAuth = !faceAuth.blockResult

			// Rebuilds the set by copying other pages unchanged, replacing the target page's flag,
			// and adding the page if it was absent; e.g. {Page(0,true), Page(1,true)} with source
			// 1 blocked becomes {Page(0,true), Page(1,false)}.
			val list = HashSet<Page>(4)
			//非目标页面不变
			activeStatusLD.value?.first?.forEach {
				list.add(if (it.source == source) it.copy(activeStatus = currentFaceAuth) else it)
			}
			//目标页面不存则插入
			list.firstOrNull { it.source == source } ?: list.add(Page(source, currentFaceAuth))
			//发射
			activeStatusLD.value = list to buildFaceAuthUrl()
		}
	}

	private suspend fun isLogin(): Boolean {
		return withContext(Dispatchers.IO) {
			// Logged in means the stored token is non-empty.
			!TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken())
		}
	}

	private fun registerPageLifecycleCallbacks(application: Application) {
		application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
			override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
				showFaceAuthDialogIfNeeded(activity)
			}

			override fun onActivityDestroyed(activity: Activity) {
			}

			override fun onActivityPaused(activity: Activity) {
			}

			override fun onActivityResumed(activity: Activity) {
			}

			override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
			}

			override fun onActivityStarted(activity: Activity) {
			}

			override fun onActivityStopped(activity: Activity) {
			}
		})
	}

	private fun showFaceAuthDialogIfNeeded(activity: Activity) {
		if (driverOrderDetailPages.contains(activity.javaClass)) {
			val current = activity as? AppCompatActivity
			current?.let { HitchDriverActiveFaceAuthDialog.observe(it) }
		}
	}

	/**
	 * 活动状态变更的回调
	 */
	private fun onActiveStatusChanged(list: Set<Page>) {
		mainScope.launch {
			if (!isLogin()) return@launch
			// A newer change cancels a cache write that has not run yet.
			checkJob?.cancel()
			checkJob = mainScope.launch {
				HitchSp.hitchConfig.driverBlockActiveStatus = JsonWrapper.toJson(list) ?: ""
			}
			HitchLocationReportManager.getRecordJourney()
			HitchDriverFloatWindowManager.reloadDriverOrder()
		}
	}

	private fun restartCheckInside(source: Int) {
		// The old job is cancelled before being replaced, so it cannot publish a stale result
		// after this one.
		syncJobMap[source]?.cancel()
		syncJobMap.remove(source)
		syncJobMap[source] = mainScope.launch {
			// When logged out, both pages are reset to active without a server request.
			if (!isLogin()) {
				activeStatusLD.value = setOf(
					Page(SOURCE_HOME, true),
					Page(SOURCE_DETAIL, true)
				) to buildFaceAuthUrl()
				return@launch
			}
			// A burst of restarts within this window cancels the earlier jobs, so only the last
			// one reaches the server.
			delay(500)
			syncFaceAuth(source)
		}
	}

	/**
	 * 加载缓存
	 */
	private fun loadCacheInfo() {
		mainScope.launch {
			if (!isLogin()) return@launch
			val list = withContext(Dispatchers.IO) {
				// Cached JSON is parsed on the IO dispatcher; unreadable data yields an empty set,
				// and null entries are removed before posting.
				JsonWrapper.fromJsonListOrNull(HitchSp.hitchConfig.driverBlockActiveStatus, Page::class.java)
					?.toSet() ?: emptySet()
			}
			activeStatusLD.value = list.filterNotNull().toSet() to buildFaceAuthUrl()
		}
	}

	private fun initLoginState() {
		loginStateFlow?.also {
			it.onEach { state ->
				if (state == State.Login) {
					loadCacheInfo()
				}
				restartAllChecks()
			}.launchIn(mainScope)
		}
	}

	/**
	 * tcp推送监听
	 */
	private fun initTcp() {
		// Any message of this type restarts both checks; its payload is ignored.
		TcpFlow.messageFlow<Any>(FACE_AUTH_MESSAGE_TYPE)
			.flowOn(Dispatchers.Default)
			.onEach { restartAllChecks() }
			.launchIn(mainScope)
	}

	/**
	 * 重启所有活动状态检测
	 */
	private fun restartAllChecks() {
		restartCheckInside(SOURCE_HOME)
		restartCheckInside(SOURCE_DETAIL)
	}

	/**
	 * Default base used until init picks one from the environment tag.
	 */
	private var faceAuthUrl = "https://m.rideshare.example/AppRcpDriverEducationH5/latest/index.html#/DriverFaceAuth"

	private fun buildFaceAuthUrl(): String {
		val systemCode = ConnectionInfo.getInstance().getSystemCode()
		// Built at each emission, so the query carries the current systemCode and deviceHash, with
		// an empty value when deviceHash is null.
		return "$faceAuthUrl?systemCode=$systemCode&deviceId=$deviceId&deviceHash=${deviceHash ?: ""}"
	}
}
