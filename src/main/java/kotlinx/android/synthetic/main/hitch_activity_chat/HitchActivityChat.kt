// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_chat.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_chat

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchRootLinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.chat.widget.HLPHImageTextButton
import com.cytavel.hitch.business.im.chat.widget.LoadingImageView
import com.cytavel.hitch.business.im.chat.widget.UnReadMsgView
import com.cytavel.ui.widget.HMUITypefaceTextView
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.hellobikeatlas.R

val Activity.chat_page: KPSwitchRootLinearLayout get() = findViewById<KPSwitchRootLinearLayout>(R.id.chat_page)!!
val Activity.aiAssistantLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.aiAssistantLayout)!!
val Activity.aiIconView: ImageView get() = findViewById<ImageView>(R.id.aiIconView)!!
val Activity.aiNegotiationPopupView: AiNegotiationPopupView get() = findViewById<AiNegotiationPopupView>(R.id.aiNegotiationPopupView)!!
val Activity.aiThinkingLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.aiThinkingLayout)!!
val Activity.btnVoiceInput: Button get() = findViewById<Button>(R.id.btnVoiceInput)!!
val Activity.cameraLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.cameraLayout)!!
val Activity.clJourneyInfo: LinearLayout get() = findViewById<LinearLayout>(R.id.clJourneyInfo)!!
val Activity.clRichTextMsg: LinearLayout get() = findViewById<LinearLayout>(R.id.clRichTextMsg)!!
val Activity.contentLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.contentLayout)!!
val Activity.dateText: TextView get() = findViewById<TextView>(R.id.dateText)!!
val Activity.dateText2: TextView get() = findViewById<TextView>(R.id.dateText2)!!
val Activity.detailButton: TextView get() = findViewById<TextView>(R.id.detailButton)!!
val Activity.disableChatLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.disableChatLayout)!!
val Activity.endAddressText: TextView get() = findViewById<TextView>(R.id.endAddressText)!!
val Activity.endAddressText2: TextView get() = findViewById<TextView>(R.id.endAddressText2)!!
val Activity.etMessage: EditText get() = findViewById<EditText>(R.id.etMessage)!!
val Activity.flQuick: FrameLayout get() = findViewById<FrameLayout>(R.id.flQuick)!!
val Activity.galleryLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.galleryLayout)!!
val Activity.hitch_layout_chat_title: LinearLayout get() = findViewById<LinearLayout>(R.id.hitch_layout_chat_title)!!
val Activity.iconArrow: ImageView get() = findViewById<ImageView>(R.id.iconArrow)!!
val Activity.iconArrow2: ImageView get() = findViewById<ImageView>(R.id.iconArrow2)!!
val Activity.imageContent: ImageView get() = findViewById<ImageView>(R.id.imageContent)!!
val Activity.inputMsgLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.inputMsgLayout)!!
val Activity.ivAiIcon: ImageView get() = findViewById<ImageView>(R.id.ivAiIcon)!!
val Activity.ivClose: IconFontTextView get() = findViewById<IconFontTextView>(R.id.ivClose)!!
val Activity.ivLoading: LoadingImageView get() = findViewById<LoadingImageView>(R.id.ivLoading)!!
val Activity.ivMore: HLPHImageTextButton get() = findViewById<HLPHImageTextButton>(R.id.ivMore)!!
val Activity.ivMoreTip: UnReadMsgView get() = findViewById<UnReadMsgView>(R.id.ivMoreTip)!!
val Activity.ivSelectEntry: FrameLayout get() = findViewById<FrameLayout>(R.id.ivSelectEntry)!!
val Activity.ivTitleLeft: ImageView get() = findViewById<ImageView>(R.id.ivTitleLeft)!!
val Activity.ivVoiceInput: ImageView get() = findViewById<ImageView>(R.id.ivVoiceInput)!!
val Activity.iv_avatar: ImageView get() = findViewById<ImageView>(R.id.iv_avatar)!!
val Activity.iv_send_status: ImageView get() = findViewById<ImageView>(R.id.iv_send_status)!!
val Activity.line: TextView get() = findViewById<TextView>(R.id.line)!!
val Activity.listQuickRe: RecyclerView get() = findViewById<RecyclerView>(R.id.listQuickRe)!!
val Activity.llAiAssistant: LinearLayout get() = findViewById<LinearLayout>(R.id.llAiAssistant)!!
val Activity.llAiThinking: LinearLayout get() = findViewById<LinearLayout>(R.id.llAiThinking)!!
val Activity.llCamera: LinearLayout get() = findViewById<LinearLayout>(R.id.llCamera)!!
val Activity.llDisableChat: LinearLayout get() = findViewById<LinearLayout>(R.id.llDisableChat)!!
val Activity.llGallery: LinearLayout get() = findViewById<LinearLayout>(R.id.llGallery)!!
val Activity.llInputMsg: LinearLayout get() = findViewById<LinearLayout>(R.id.llInputMsg)!!
val Activity.llMap: LinearLayout get() = findViewById<LinearLayout>(R.id.llMap)!!
val Activity.llModifyPeopleNum: LinearLayout get() = findViewById<LinearLayout>(R.id.llModifyPeopleNum)!!
val Activity.llModifyTrip: LinearLayout get() = findViewById<LinearLayout>(R.id.llModifyTrip)!!
val Activity.llMore: LinearLayout get() = findViewById<LinearLayout>(R.id.llMore)!!
val Activity.llNegotiateTime: LinearLayout get() = findViewById<LinearLayout>(R.id.llNegotiateTime)!!
val Activity.llNotificationTip: LinearLayout get() = findViewById<LinearLayout>(R.id.llNotificationTip)!!
val Activity.llPosition: LinearLayout get() = findViewById<LinearLayout>(R.id.llPosition)!!
val Activity.llTopOrderCard: LinearLayout get() = findViewById<LinearLayout>(R.id.llTopOrderCard)!!
val Activity.llTopOrderCard2: View get() = findViewById<View>(R.id.llTopOrderCard2)!!
val Activity.llTransfer: LinearLayout get() = findViewById<LinearLayout>(R.id.llTransfer)!!
val Activity.llTransferOperation: LinearLayout get() = findViewById<LinearLayout>(R.id.llTransferOperation)!!
val Activity.llVoice: LinearLayout get() = findViewById<LinearLayout>(R.id.llVoice)!!
val Activity.phoneIV: ImageView get() = findViewById<ImageView>(R.id.phoneIV)!!
val Activity.quickLoading: TextView get() = findViewById<TextView>(R.id.quickLoading)!!
val Activity.rlBottomPan: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlBottomPan)!!
val Activity.rvConversation: RecyclerView get() = findViewById<RecyclerView>(R.id.rvConversation)!!
val Activity.startAddressText: TextView get() = findViewById<TextView>(R.id.startAddressText)!!
val Activity.startAddressText2: TextView get() = findViewById<TextView>(R.id.startAddressText2)!!
val Activity.stateText: TextView get() = findViewById<TextView>(R.id.stateText)!!
val Activity.stateText2: TextView get() = findViewById<TextView>(R.id.stateText2)!!
val Activity.tvAccept: TextView get() = findViewById<TextView>(R.id.tvAccept)!!
val Activity.tvAcceptOrder: TextView get() = findViewById<TextView>(R.id.tvAcceptOrder)!!
val Activity.tvAgree: TextView get() = findViewById<TextView>(R.id.tvAgree)!!
val Activity.tvAiStatus: TextView get() = findViewById<TextView>(R.id.tvAiStatus)!!
val Activity.tvCallPhoneTips: TextView get() = findViewById<TextView>(R.id.tvCallPhoneTips)!!
val Activity.tvCamera: HLPHImageTextButton get() = findViewById<HLPHImageTextButton>(R.id.tvCamera)!!
val Activity.tvContent: HMUITypefaceTextView get() = findViewById<HMUITypefaceTextView>(R.id.tvContent)!!
val Activity.tvContent1: HMUITypefaceTextView get() = findViewById<HMUITypefaceTextView>(R.id.tvContent1)!!
val Activity.tvContent2: HMUITypefaceTextView get() = findViewById<HMUITypefaceTextView>(R.id.tvContent2)!!
val Activity.tvDisableChat: TextView get() = findViewById<TextView>(R.id.tvDisableChat)!!
val Activity.tvDisagree: TextView get() = findViewById<TextView>(R.id.tvDisagree)!!
val Activity.tvFirst: TextView get() = findViewById<TextView>(R.id.tvFirst)!!
val Activity.tvNewAccept: TextView get() = findViewById<TextView>(R.id.tvNewAccept)!!
val Activity.tvNewRefuse: TextView get() = findViewById<TextView>(R.id.tvNewRefuse)!!
val Activity.tvOpen: TextView get() = findViewById<TextView>(R.id.tvOpen)!!
val Activity.tvPan: HLPHImageTextButton get() = findViewById<HLPHImageTextButton>(R.id.tvPan)!!
val Activity.tvPhone: TextView get() = findViewById<TextView>(R.id.tvPhone)!!
val Activity.tvPosi: HLPHImageTextButton get() = findViewById<HLPHImageTextButton>(R.id.tvPosi)!!
val Activity.tvRefuse: TextView get() = findViewById<TextView>(R.id.tvRefuse)!!
val Activity.tvRefuseOrder: TextView get() = findViewById<TextView>(R.id.tvRefuseOrder)!!
val Activity.tvSecond: TextView get() = findViewById<TextView>(R.id.tvSecond)!!
val Activity.tvSend: HLPHImageTextButton get() = findViewById<HLPHImageTextButton>(R.id.tvSend)!!
val Activity.tvSubtitle: HMUITypefaceTextView get() = findViewById<HMUITypefaceTextView>(R.id.tvSubtitle)!!
val Activity.tvTaskOrder: HMUITypefaceTextView get() = findViewById<HMUITypefaceTextView>(R.id.tvTaskOrder)!!
val Activity.tvTip: TextView get() = findViewById<TextView>(R.id.tvTip)!!
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.tvType: TextView get() = findViewById<TextView>(R.id.tvType)!!
val Activity.tv_top_tips: TextView get() = findViewById<TextView>(R.id.tv_top_tips)!!
val Activity.keyboardPanel: KPSwitchPanelRelativeLayout get() = findViewById<KPSwitchPanelRelativeLayout>(R.id.keyboardPanel)!!
val Activity.transferOperationLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.transferOperationLayout)!!
val Activity.aiFrameLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.aiFrameLayout)!!
val Activity.emojiIcon: ImageView get() = findViewById<ImageView>(R.id.emojiIcon)!!
val Activity.bottomPanel: LinearLayout get() = findViewById<LinearLayout>(R.id.bottomPanel)!!
val Activity.textHint: TextView get() = findViewById<TextView>(R.id.textHint)!!
val Activity.modifyTripLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.modifyTripLayout)!!
val Activity.emojiLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.emojiLayout)!!
val Activity.closeIconView: ImageView get() = findViewById<ImageView>(R.id.closeIconView)!!
val Activity.albumLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.albumLayout)!!
val Activity.modeSwitchIcon: ImageView get() = findViewById<ImageView>(R.id.modeSwitchIcon)!!
val Activity.inputEditText: EditText get() = findViewById<EditText>(R.id.inputEditText)!!
