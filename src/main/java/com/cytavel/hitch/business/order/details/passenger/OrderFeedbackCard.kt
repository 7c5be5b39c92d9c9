package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.vehicle.activity.AssociateActivity

/**
 * 订单反馈卡片，随页面生命周期挂载
 */
class OrderFeedbackCard(activity: AppCompatActivity) : AssociateActivity(activity)
