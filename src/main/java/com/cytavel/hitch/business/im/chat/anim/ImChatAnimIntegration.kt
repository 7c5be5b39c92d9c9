package com.cytavel.hitch.business.im.chat.anim

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat page's entrance animations: on the first load the order card slides in from the top and
 * the bottom module (AI assistant, quick replies or the plain input) from the bottom, one after the
 * other; later loads show them at once. Each animation keeps the message list scrolled to its end.
 */
class ImChatAnimIntegration(private val activity: Activity) {

    enum class BottomModuleType { WITH_AI_AGENT, WITH_QUICK_REPLY, FALLBACK }

    private var firstLoad = true
    private var attached = false
    private val animating = LinkedHashMap<String, View>()
    private val pending = ArrayList<() -> Unit>()
    private var bottomRunning = false

    /** True until the first bottom module has come in. */
    fun isFirstLoad() = firstLoad

    fun attach() {
        attached = true
    }

    /** Slides the order card in from the top. */
    fun enter(view: View, recyclerView: RecyclerView) {
        view.visibility = View.VISIBLE
        if (!firstLoad || !attached) return
        animating[KEY_ORDER_INFO] = view
        view.post {
            view.translationY = -view.height.toFloat()
            view.animate().translationY(0f).setDuration(DURATION).withEndAction {
                animating.remove(KEY_ORDER_INFO)
                scrollToEnd(recyclerView)
            }.start()
        }
    }

    /** Slides the bottom module in from the bottom, with the other views that belong to it. */
    fun showBottomModule(view: View, type: BottomModuleType, recyclerView: RecyclerView, vararg with: View) {
        with.forEach { it.visibility = View.VISIBLE }
        view.visibility = View.VISIBLE
        if (!firstLoad || !attached) return
        val key = KEY_BOTTOM + type.name
        animating[key] = view
        bottomRunning = true
        view.post {
            view.translationY = view.height.toFloat()
            view.animate().translationY(0f).setDuration(DURATION).withEndAction {
                animating.remove(key)
                firstLoad = false
                bottomRunning = false
                scrollToEnd(recyclerView)
                while (pending.isNotEmpty()) pending.removeAt(0).invoke()
            }.start()
        }
    }

    /** Runs the bottom module's animation after the one under way, or now when none is. */
    fun enqueueBottomModuleAnim(view: View, type: BottomModuleType, recyclerView: RecyclerView) {
        val run = { showBottomModule(view, type, recyclerView) }
        if (bottomRunning) pending.add(run) else run()
    }

    /** Fades the AI mode's tips in one after the other, then the thinking view and the popup. */
    fun startEnterAnim(views: List<View>, thinkingView: View, popupView: View?, recyclerView: RecyclerView) {
        (views + listOfNotNull(thinkingView, popupView?.takeIf { it.visibility == View.VISIBLE }))
            .forEachIndexed { index, view ->
                view.alpha = 0f
                view.animate().alpha(1f).setStartDelay(index * STEP).setDuration(DURATION).start()
            }
        scrollToEnd(recyclerView)
    }

    fun cancelAnim(key: String) {
        animating.remove(key)?.let {
            it.animate().cancel()
            it.translationY = 0f
        }
    }

    fun release() {
        animating.keys.toList().forEach { cancelAnim(it) }
        pending.clear()
        attached = false
    }

    private fun scrollToEnd(recyclerView: RecyclerView) {
        if (activity.isFinishing) return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) recyclerView.scrollToPosition(count - 1)
    }

    private companion object {
        const val KEY_ORDER_INFO = "anim_order_info"
        const val KEY_BOTTOM = "anim_bottom_"
        const val DURATION = 300L
        const val STEP = 80L
    }
}
