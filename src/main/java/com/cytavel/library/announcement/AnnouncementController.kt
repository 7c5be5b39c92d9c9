/*
 * Drives the announcement bar for one page. init builds a DataQueue and a DefaultLooper for a
 * notice type, and onPageIn loads data and then starts or stops the looper from the load result.
 * The listener is handed to the looper, and the controller calls its onEmpty itself when a load
 * returns nothing. init must come before every other call, since the looper and the queue are
 * lateinit.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.announcement.inter.IController
import com.cytavel.library.announcement.model.AnnouncementModel

/**
 * @description 顶部公告条 控制器
 */
class AnnouncementController : IController {

    private var noticeType = -1
    private lateinit var context: Context
    private lateinit var dataQueue: DataQueue
    private var listener: OnAnnouncementListener? = null

    private lateinit var looper: DefaultLooper

    fun getCurrentAnnouncement(): AnnouncementModel? {
        return looper.currentAnnouncement()
    }

    fun setAnnouncementListener(listener: OnAnnouncementListener?) {
        bindListener(listener)
    }


    private fun bindListener(listener: OnAnnouncementListener?) {
        this.listener = listener
        looper.bindListener(listener)
    }

    /**
     * 上报点击
     */
    fun reportClick() {

        // Tracking failures are swallowed so a failed report never breaks the click; nothing is
        // sent when no announcement is current.
        try {
            looper.currentAnnouncement()?.let { model ->
                HiUBT.getInstance().track(
                    ClickButtonEvent(
                        "platform",
                        "library_announcement",
                        "click_announcement"
                    ).apply {
                        putAllBusinessInfo(
                            mapOf(
                                "id" to model.id.toString(),
                                "scene" to model.type.toString()
                            )
                        )
                    }
                )
            }
        } catch (e: Exception) {

        }
    }

    override fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        this.noticeType = noticeType
        this.context = context
        dataQueue = DataQueue(noticeType, cacheFirst)

        looper = DefaultLooper(
            context,
            dataQueue
        )
    }

    override fun onPageIn() {
        // noticeType stays -1 until init runs, so this catches an onPageIn without init, and also
        // an init with a negative type.
        if (noticeType < 0) {
            throw IllegalStateException("请在pageIn之前调用init方法进行初始化,并传入正确的notice类型!!")
        }
        dataQueue.bindLoadListener(object : DataQueue.IDataLoadListener {
            // A failed load still starts the loop rather than hiding the bar.
            override fun onLoadFailed() {
                looper.startLoop()
            }

            override fun onLoaded(resultList: List<AnnouncementModel>?) {
                //查询接口数据为空  停止循环和定时任务
                if (resultList.isNullOrEmpty()) {
                    looper.stopLoop()
                    dataQueue.stopTask()
                    listener?.onEmpty()
                } else {
                    //查询到数据  判断是否循环 如果循环调用looper的startLoop方法即可开始循环
                    looper.startLoop()
                }
            }
        })
        dataQueue.load(context)
    }

    override fun onPageOut() {
        //页面切走  looper的stopLoop方法  停止循环
        looper.stopLoop()
    }
}
