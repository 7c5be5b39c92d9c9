package com.cytavel.rn.middle.ui.safeareacontext

import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.Spacing
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.view.ReactViewGroup

/**
 * The RN safe-area view (JS name RNCSafeAreaView): pads its content, in the layout JS sees, by the
 * safe-area insets that cover it, on the edges its edges prop names (all four by default).
 */
class SafeAreaViewManager : ViewGroupManager<SafeAreaViewManager.SafeAreaView>() {

    override fun getName() = "RNCSafeAreaView"

    override fun createViewInstance(reactContext: ThemedReactContext) = SafeAreaView(reactContext)

    override fun createShadowNodeInstance(): LayoutShadowNode = PaddingNode()

    override fun getShadowNodeClass(): Class<out LayoutShadowNode> = PaddingNode::class.java

    @ReactProp(name = "edges")
    fun setEdges(view: SafeAreaView, edges: ReadableArray?) {
        view.edges = edges?.toArrayList()?.map { it.toString() }?.toSet() ?: ALL_EDGES
        view.requestLayout()
    }

    class SafeAreaView(context: Context) : ReactViewGroup(context), ViewTreeObserver.OnPreDrawListener {
        var edges = ALL_EDGES
        private var applied: Rect? = null

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            viewTreeObserver.addOnPreDrawListener(this)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            viewTreeObserver.removeOnPreDrawListener(this)
        }

        /** Hands changed insets to this view's layout node, which takes them as its padding. */
        override fun onPreDraw(): Boolean {
            val insets = safeAreaInsets() ?: return true
            val padding = Rect(
                if ("left" in edges) insets.left else 0, if ("top" in edges) insets.top else 0,
                if ("right" in edges) insets.right else 0, if ("bottom" in edges) insets.bottom else 0
            )
            if (padding != applied) {
                applied = padding
                UIManagerHelper.getReactContext(this).getNativeModule(UIManagerModule::class.java)
                    ?.setViewLocalData(id, padding)
            }
            return true
        }
    }

    /** The layout node of a SafeAreaView: the insets its view sends become its padding, in pixels. */
    class PaddingNode : LayoutShadowNode() {
        override fun setLocalData(data: Any?) {
            val padding = data as? Rect ?: return
            setPadding(Spacing.LEFT, padding.left.toFloat())
            setPadding(Spacing.TOP, padding.top.toFloat())
            setPadding(Spacing.RIGHT, padding.right.toFloat())
            setPadding(Spacing.BOTTOM, padding.bottom.toFloat())
        }
    }

    companion object {
        private val ALL_EDGES = setOf("top", "right", "bottom", "left")
    }
}
