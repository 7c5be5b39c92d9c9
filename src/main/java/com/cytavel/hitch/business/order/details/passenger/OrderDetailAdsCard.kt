package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.vehicle.activity.AssociateActivity

/**
 * 订单详情广告卡片，随页面生命周期挂载
 */
class OrderDetailAdsCard(activity: AppCompatActivity) : AssociateActivity(activity)
