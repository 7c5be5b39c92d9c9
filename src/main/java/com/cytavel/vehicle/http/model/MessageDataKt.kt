@file:JvmName("MessageDataKt")

package com.cytavel.vehicle.http.model

//权限 0没有权限 1 后台定位权限  2前台定位权限 3录音权限
const val PERMISSION_NO = 0
const val PERMISSION_BACKGROUND_LOCATION = 1
const val PERMISSION_FOREGROUND_LOCATION = 2
const val PERMISSION_AUDIO_RECORD = 3

// status (Int)	状态 1弹窗状态, 0非弹窗状态
const val STATUS_CONFIRM = 1

const val STATUS_CLOSE = 0//状态 1弹窗状态, 0非弹窗状态
// blockStatus (Int)	屏蔽态 1非屏蔽态, 0屏蔽态
const val BLOCK_STYLE_YES = 0 //屏蔽态 1非屏蔽态, 0屏蔽态
const val BLOCK_STYLE_NOT = 1 //0屏蔽态 1非屏蔽态

//badgeStyle (String)	徽标样式 详细请看字段说明。
const val BLOCK_STYLE_YES_1 = "001"//001展示一个徽标
const val BLOCK_STYLE_YES_2 = "002"//002展示两个徽标
const val BLOCK_STYLE_NOT_1 = "101"//101优惠券转黄色
const val BLOCK_STYLE_NOT_2 = "103"//103密码翻译
const val BLOCK_STYLE_NOT_3 = "201"//去掉车密/门密/套餐码 / 隐藏"下一步"菜单 / 网点列表、网点详情 / 骑行锁车页:锁车后回退到金刚位页

//中弹窗场景
const val MSG_BIZ_MIDDLE_CODE_1 = "h011"//开场中弹窗
const val MSG_BIZ_MIDDLE_CODE_2 = "h012"//骑行结束滑行中弹窗
const val MSG_BIZ_MIDDLE_CODE_3 = "h016"//骑行结束还车中弹窗

//底弹窗场景
const val MSG_BIZ_BOTTOM_CODE_1 = "h013"//区域锁底弹窗
const val MSG_BIZ_BOTTOM_CODE_2 = "h014"//清然行李补充项底弹窗


//屏蔽弹窗场景
const val ICON_WARN = "1"//警告触点样式icon
const val ICON_FORBIDDEN = "2"//禁止触点样式icon
