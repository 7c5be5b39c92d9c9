/*
 * Fetches the vehicle's battery list from the network, finds those batteries by Bluetooth
 * discovery from device names that carry a battery number and a charge value, then sends them to a
 * second network query and hands its answer once to bindCallback. getBatteryList checks
 * availability and starts discovery and a countdown. The receiver fills batteryKx and batteryData.
 * Whichever comes first (all batteries matched, discovery finished, or countdown expiry) calls
 * notifyBattery, which ends in notifyBindResult. Every outcome is also reported as a HiUBT
 * tracking event. bindCallback must be set before getBatteryList, because the receiver and
 * notifyBattery do nothing while it is null.
 */
package com.cytavel.routerprotocol.service.changebattery.utils

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.routerprotocol.service.changebattery.model.BatteryBean
import com.cytavel.routerprotocol.service.changebattery.model.BindBatteryDetailBean
import com.cytavel.routerprotocol.service.changebattery.model.FoundBattery
import com.cytavel.routerprotocol.service.changebattery.model.MyBatteryBean
import com.cytavel.routerprotocol.service.changebattery.model.request.Battery
import com.cytavel.routerprotocol.service.changebattery.network.SwitchNetRepo
import java.util.regex.Pattern
import kotlinx.coroutines.launch

/**
 * Receivers are registered only through activity, so with a null activity no scan broadcasts
 * arrive and isBluetoothAvailable returns false.
 */
class BatteryBlueToothManager(
    val activity: Activity?,
) {
	//	我的电池列表
	private var batteryList: ArrayList<BatteryBean> = arrayListOf()

	//	电池列表是否已加载
	private var batteryListLoaded = true

	//	蓝牙是否可用
	private var bluetoothOpen = true

	//	返回的拿电结果
	var bindCallback: ((BindBatteryDetailBean) -> Unit)? = null

	//	蓝牙搜索是否结束
	private var bluetoothSearchOver = false

	//	是否正在拿电
	private var isExchanging = false

	//	蓝牙倒计时的Handle
	private var bleHandle: Handler = Handler()
	/**
	 * Decremented once per second by bleStartCountdown; starting at 5, an unfinished search is
	 * treated as timed out about five seconds after startScan.
	 */
	private var bleCountdownSeconds = 5 //剩余时间
	private val coroutineSupport: CoroutineSupport by lazy { CoroutineSupport() }

	//	拿电的电池列表数据
	private var batteryData = ArrayList<Battery>()

	//	蓝牙列表
	private val foundNames = arrayListOf<String>()

	//	搜索到的电池，按电池号索引
	private val batteryKx = HashMap<String, FoundBattery>()

	//	蓝牙搜索的回调
	private var mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		/**
		 * 添加蓝牙搜索到的电池
		 */
		private fun addFoundBatteryIfMatched() {
			// Only numbers in batteryList are copied into batteryData, so other nearby batteries
			// are ignored. The size and none checks keep one entry per battery number and stop
			// batteryData growing past batteryList.size.
			for (battery in batteryList)
				if (batteryKx.containsKey(battery.batteryNo)) {
					val element = Battery(battery.batteryNo, batteryKx[battery.batteryNo]?.batteryCapacity)
					if (batteryData.size < batteryList.size && batteryData.none { it.batteryNo == battery.batteryNo })
						batteryData.add(element)
				}
			// When every listed battery has been seen, setting bluetoothSearchOver stops the
			// countdown from sending again; discovery is cancelled and the set goes to
			// notifyBattery.
			if (batteryList.size == batteryData.size && !bluetoothSearchOver) {
				bluetoothSearchOver = true
				//上报电池剩余电量
				for (battery in batteryData) {
					// Success or failure is chosen by whether batteryLife is null; the event
					// carries the level as text.
					if (battery.batteryLife == null)
						reportBatteryLevelGo(
							battery.batteryNo,
							"getBatteryLevelBluetoothFail",
							UbtHelper.getBatteryLevelBluetoothFail.enName,
							"${battery.batteryLife}"
						)
					else reportBatteryLevelGo(
						battery.batteryNo,
						"getBatteryLevelBluetoothSuccess",
						UbtHelper.getBatteryLevelBluetoothSuccess.enName,
						"${battery.batteryLife}"
					)
				}
				BluetoothAdapter.getDefaultAdapter()?.apply { this@BatteryBlueToothManager.stopScan(this) }
				notifyBattery(batteryData)
			}
		}

		/**
		 * 解析搜索到的HBB开头的电池设备名
		 */
		private fun doWhenFoundHBBBattery(deviceName: String) {
			// Parsing errors are caught so one bad name cannot break the receiver; the name is
			// added to foundNames first, so it still counts as found.
			try {
				foundNames.add(deviceName)
				// Example: HBB0123456789SOC085 gives number 0123456789, short code 789 and level
				// 85 from the text after SOC.
				val subName = deviceName.subSequence(3, 13).toString() //电池号
				val subNameSHort = subName.subSequence(
					subName.length - 3,
					subName.length
				).toString() //电池号短码
				val subLifeNum = deviceName.split("SOC")[1].toInt() //电池余量
				val foundBattery = FoundBattery(subName, subNameSHort, subLifeNum)
				batteryKx[subName] = foundBattery
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		// Same parsing as the HBB case with a prefix one character shorter: HB0123456789SOC100
		// gives 0123456789, 789 and 100.
		private fun doWhenFoundHBBattery(deviceName: String) {
			try {
				foundNames.add(deviceName)
				val subName = deviceName.subSequence(2, 12).toString()
				val subNameSHort =
					subName.subSequence(subName.length - 3, subName.length).toString()
				val subLifeNum = deviceName.split("SOC")[1].toInt()
				val foundBattery = FoundBattery(subName, subNameSHort, subLifeNum)
				batteryKx[subName] = foundBattery
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		override fun onReceive(context: Context, intent: Intent) {
			val action = intent.action

			//如果不能发送数据了
			if (bindCallback == null) {
				return
			}
			if (BluetoothAdapter.ACTION_STATE_CHANGED == action || action == null) {
				//蓝牙状态发生了变化：Adapter.STATE_ON  Adapter.STATE_OFF
				return
			}
			when (action) {
				BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
					// A new discovery discards names and matches from any earlier scan.
					foundNames.clear()
					batteryData.clear()
					batteryKx.clear()
					return
				}

				BluetoothDevice.ACTION_FOUND -> {
					val deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME)
					if (deviceName != null) {
						when {
							// Both patterns fix the length, so the substring indices used by the
							// parsers are in range; they cannot both match, since HB must be
							// followed by a digit.
							Pattern.matches("^HBB\\d{10}SOC\\d{3}$", deviceName) -> {
								doWhenFoundHBBBattery(deviceName)
								addFoundBatteryIfMatched()
							}

							Pattern.matches("^HB\\d{10}SOC\\d{3}$", deviceName) -> {
								doWhenFoundHBBattery(deviceName)
								addFoundBatteryIfMatched()
							}
						}
					}
				}

				BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
					//---获取蓝牙列表完成
					try {
						// No matching device names at all: every listed battery is sent without a
						// level and reported as a Bluetooth failure.
						if (foundNames.isEmpty()) {
							//一个都没找到
							for (battery in batteryList) {
								batteryData.add(Battery(battery.batteryNo))
							}
							for (battery in batteryData) {
								reportBatteryLevelGo(
									battery.batteryNo,
									"getBatteryLevelBluetoothFail",
									UbtHelper.getBatteryLevelBluetoothFail.enName,
									null
								)
							}
							notifyBattery(batteryData)
							return
						}
						//获取全部的
						if (batteryList.size == batteryData.size) {
							bluetoothSearchOver = true
							return
						}
						// Batteries not seen are added without a level so the query still covers
						// the whole list.
						for (battery in batteryList) {
							val element = Battery(battery.batteryNo)
							if (batteryData.none { it.batteryNo == battery.batteryNo })
								batteryData.add(element)
						}
						for (battery in batteryData) {
							//上报电池剩余电量
							if (battery.batteryLife == null) {
								reportBatteryLevelGo(
									battery.batteryNo,
									"getBatteryLevelBluetoothFail",
									UbtHelper.getBatteryLevelBluetoothFail.enName,
									"${battery.batteryLife}"
								)
							} else {
								reportBatteryLevelGo(
									battery.batteryNo,
									"getBatteryLevelBluetoothSuccess",
									UbtHelper.getBatteryLevelBluetoothSuccess.enName,
									"${battery.batteryLife}"
								)
							}
						}
						notifyBattery(batteryData)
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			}
		}
	}

	/**
	 * One receiver handles four actions; onReceive tells them apart by intent.action.
	 */
	init {
		activity?.registerReceiver(mReceiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
		activity?.registerReceiver(mReceiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
		activity?.registerReceiver(mReceiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
		activity?.registerReceiver(mReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
	}

	/**
	 * 获取车的电池列表
	 */
	fun getBatteryList() {
		coroutineSupport.launch {
			val response = SwitchNetRepo.queryBatteryList()
			// A failed response, missing data, an empty list or no default adapter each end in
			// BindBatteryDetailBean(null, false, null).
			if (response.isSuccess) {
				val data = response.data as MyBatteryBean?
				val resultBatteryList = data?.batteryList
				if (data != null && resultBatteryList != null) {
					if (resultBatteryList.isNotEmpty()) {
						// This list becomes the set of batteries the receiver and countdown look
						// for.
						batteryList = resultBatteryList as ArrayList<BatteryBean>
						batteryListLoaded = true //获取到电池列表已经加载完成
						//开蓝牙，开始搜索
						BluetoothAdapter.getDefaultAdapter()?.apply {
							// Without Bluetooth, GPS or permissions no scan is made; every battery
							// is sent at once without a level, and bluetoothOpen false is passed
							// on in the result.
							if (!isBluetoothAvailable()) {
								//没有开蓝牙
								bluetoothOpen = false
								val bindBatteryList = arrayListOf<Battery>()
								for (i in batteryList) {
									bindBatteryList.add(Battery(i.batteryNo))
								}
								for (battery in bindBatteryList) {
									reportBatteryLevelGo(
										battery.batteryNo,
										"getBatteryLevelBluetoothFail",
										UbtHelper.getBatteryLevelBluetoothFail.enName,
										null
									)
								}
								notifyBattery(bindBatteryList)
							} else {
								bluetoothOpen = true
								this@BatteryBlueToothManager.stopScan(this) //先停止搜索，清除标记
								this@BatteryBlueToothManager.startScan(this) //开始搜索，搜索是异步的，可以收到回调
							}
						} ?: notifyBindResult(BindBatteryDetailBean(null, false, null))
					} else {
						notifyBindResult(BindBatteryDetailBean(null, false, null))
					}
				} else {
					notifyBindResult(BindBatteryDetailBean(null, false, null))
				}
			} else {
				notifyBindResult(BindBatteryDetailBean(null, false, null))
			}
		}
	}

	/**
	 * 获得这些电池的拿电情况
	 */
	private fun notifyBattery(netBatteryList: List<Battery>?) {
		// The match, discovery-finished and countdown paths can all reach here; with isExchanging
		// and the callback cleared in every outcome, at most one request goes out per
		// bindCallback.
		if (bindCallback == null) return //如果已经不需要了
		if (isExchanging) return
		isExchanging = true

		//组装放进去的数据
		val netData = java.util.ArrayList<Battery>().apply {
			netBatteryList?.let {
				for (battery in it) {
					if (none { added -> added.batteryNo == battery.batteryNo })
						add(battery)
				}
			}
		}

		coroutineSupport.launch {
			val response = SwitchNetRepo.queryBindBatteryDetail(netData)
			// Cleared before the response is read, so every branch below leaves it false.
			isExchanging = false //柜子请求结束

			if (response.isSuccess) { //如果请求成功，返回数据
				//获取数据
				val cabinetData = response.data as BindBatteryDetailBean?
				if (cabinetData != null) {
					// Both flags are set on the server data before it is handed on, so the caller
					// sees whether Bluetooth was usable.
					cabinetData.showHomeModule = true
					cabinetData.bluetoothStatus = bluetoothOpen

					//拿电的结果上报
					cabinetData.bindBatteries?.let {
						for (bindBattery in it) {
							// A null or nonzero reasonCode counts as failure; each battery gives
							// two events, a network one and an overall one.
							if (bindBattery.reasonCode == null || bindBattery.reasonCode != 0) {
								reportBatteryLevelGo(
									bindBattery.batteryNo,
									"getBatteryLevelNetworkFail",
									UbtHelper.getBatteryLevelNetworkFail.enName,
									null
								)
								reportBatteryLevelGo(
									bindBattery.batteryNo,
									"getBatteryLevelFail",
									UbtHelper.getBatteryLevelFail.enName,
									null
								)
							} else {
								reportBatteryLevelGo(
									bindBattery.batteryNo,
									"getBatteryLevelNetworkSuccess",
									UbtHelper.getBatteryLevelNetworkSuccess.enName,
									"${bindBattery.batteryLife}"
								)
								reportBatteryLevelGo(
									bindBattery.batteryNo,
									"getBatteryLevelSuccess",
									UbtHelper.getBatteryLevelSuccess.enName,
									"${bindBattery.batteryLife}"
								)
							}
						}
					}
					notifyBindResult(cabinetData)
				} else {
					notifyBindResult(BindBatteryDetailBean(null, false, null))
				}
			} else {
				notifyBindResult(BindBatteryDetailBean(null, false, null))
			}
		}
	}

	/**
	 * 通知这里的拿电结果
	 */
	private fun notifyBindResult(result: BindBatteryDetailBean) {
		// The callback is single-use: after this, receiver broadcasts and notifyBattery calls
		// return early.
		bindCallback?.invoke(result)
		bindCallback = null
	}

	/**
	 * 开启蓝牙搜索
	 */
	private fun startScan(bluetoothAdapter: BluetoothAdapter) {
		// On Android 12 and later discovery starts only with BLUETOOTH_SCAN granted, but the
		// countdown runs anyway, so the timeout path still sends a result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			val permissionCheckResult =
				activity?.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
			if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
				bluetoothAdapter.startDiscovery()
			}
			bleStartCountdown()
		} else {
			bluetoothAdapter.startDiscovery()
			bleStartCountdown()
		}
		//会开始搜索，搜索结束会有相关的回调
	}

	/**
	 * 搜索电池超时
	 */
	private fun bleStartCountdown() {
		// The runnable reposts itself each second while the count is above 0; from 5 it runs five
		// times and checks for a timeout on the last run.
		bleHandle.postDelayed(object : Runnable {
			override fun run() {
				bleCountdownSeconds--
				if (!bluetoothSearchOver && bleCountdownSeconds <= 0) {
					BluetoothAdapter.getDefaultAdapter()?.apply {
						this@BatteryBlueToothManager.stopScan(this)
					}
					//蓝牙超时
					val bindBatteryList = arrayListOf<Battery>()
					for (i in batteryList) {
						val element = Battery(i.batteryNo)
						bindBatteryList.add(element)
					}
					for (battery in bindBatteryList) {
						reportBatteryLevelGo(
							battery.batteryNo,
							"getBatteryLevelBluetoothFail",
							UbtHelper.getBatteryLevelBluetoothFail.enName,
							null
						)
					}
					notifyBattery(bindBatteryList)
				}
				if (bleCountdownSeconds > 0) {
					bleHandle.postDelayed(this, 1000)
				}
			}
		}, 1000)
	}

	/**
	 * 上报电池电量信息
	 */
	private fun reportBatteryLevelGo(
		batteryNo: String?, name: String,
		enName: String, electricity: String?,
	) {
		// Each call sends one event with the battery number, both event names and the level text,
		// which may be null.
		val event = BasePointUbtEvent("triggerExpose_switch_get_battery_level", "switchpower")
		event.putBusinessInfo("batteryNo", batteryNo)
		event.putBusinessInfo("name", name)
		event.putBusinessInfo("enName", enName)
		event.putBusinessInfo("electricity", electricity)
		HiUBT.getInstance().track(event)
	}

	/**
	 * 检查蓝牙、权限、GPS是否支持
	 */
	private fun isBluetoothAvailable(): Boolean {
		// Returns false on the first failing check: no activity, a missing system service, GPS
		// provider off, adapter missing or disabled, or permissions missing.
		val activity = activity ?: return false
		val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
		//获取定位服务
		val gpsLocationManager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

		if (bluetoothManager == null || gpsLocationManager == null) {
			return false
		}

		if (!gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return false
		}
		if (bluetoothManager.adapter == null || !bluetoothManager.adapter.isEnabled) {
			return false
		}

		if (!hasPermissions(activity)) {
			return false
		}

		return true
	}

	/**
	 * 关闭搜索Ble
	 */
	private fun stopScan(bluetoothAdapter: BluetoothAdapter) {
		// Same permission rule as startScan: without BLUETOOTH_SCAN on Android 12 and later,
		// discovery is not cancelled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			val permissionCheckResult =
				activity?.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)

			if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
				bluetoothAdapter.cancelDiscovery()
			}
		} else {
			bluetoothAdapter.cancelDiscovery()
		}
	}

	/**
	 * 是否有定位和蓝牙权限（搜蓝牙必须）
	 */
	private fun hasPermissions(ctx: Context): Boolean {
		// Android 12 and later needs both location permissions plus BLUETOOTH_SCAN and
		// BLUETOOTH_CONNECT. Versions 6 to 11 need only the two location permissions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return (ContextCompat.checkSelfPermission(
				ctx,
				Manifest.permission.ACCESS_COARSE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
				ctx,
				Manifest.permission.ACCESS_FINE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
				ctx,
				Manifest.permission.BLUETOOTH_SCAN
			) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
				ctx,
				Manifest.permission.BLUETOOTH_CONNECT
			) == PackageManager.PERMISSION_GRANTED)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.checkSelfPermission(
				ctx,
				Manifest.permission.ACCESS_COARSE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(
				ctx,
				Manifest.permission.ACCESS_FINE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
		}
		// Below Android 6 permissions are granted at install time, so nothing is checked.
		return true
	}
}
