/*
 * Enum of the stages of fetching battery level, from start through the Bluetooth and network
 * outcomes to the overall result. Each stage has a Chinese label in enName.
 */
package com.cytavel.routerprotocol.service.changebattery.utils

enum class UbtHelper(val enName: String) {
    startGetBatteryLevel("开始获取电量"),
    getBatteryLevelBluetoothSuccess("蓝牙获取电量成功"),
    getBatteryLevelBluetoothFail("蓝牙获取电量失败"),
    getBatteryLevelNetworkSuccess("网络获取电量成功"),
    getBatteryLevelNetworkFail("网络获取电量失败"),
    getBatteryLevelSuccess("获取电量成功"),
    getBatteryLevelFail("获取电量失败"),
}
