/*
 * The moment publishing module's contract: one call builds an entry view for a context. Three
 * calls start a text, multi-image or video publish from an activity, each with an optional tag and
 * prefilled content.
 */
package com.cytavel.routerprotocol.service.moment.service

import android.app.Activity
import android.content.Context
import android.view.View
import com.cytavel.routerprotocol.service.moment.model.TagModel

interface IMomentPublishService {

    //入口
    fun createPublishView(context: Context): View

    //图文发布
    fun publishNormalFeed(activity: Activity,model: TagModel? = null, content: String = "")

    //多图发布
    fun publishImagesFeed(activity: Activity,model: TagModel? = null, content: String = "", img: Array<String>? = null)

    //视频发布
    fun publishVideoFeed(activity: Activity,model: TagModel? = null, content: String = "")
}
