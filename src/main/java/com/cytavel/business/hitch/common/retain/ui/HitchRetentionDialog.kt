/*
 * Shows a retention offer as a fully expanded, non-draggable bottom sheet whose whole content
 * comes from a parcelable HitchRetentionDialogUIState passed in the arguments. onCreate hands that
 * state to the view model as an Init action. onViewCreated then registers observers that redraw
 * the title, illustration, guide rows, radio options, bottom buttons and a rotating strip pager
 * whenever their part of the state changes. Every click is submitted to the view model as an
 * action, and the single events that come back through initUISingleEvent either dismiss the dialog
 * or call the caller's actionCallback. The binding exists only between onCreateView and
 * onDestroyView, so all rendering must happen inside that window.
 */
package com.cytavel.business.hitch.common.retain.ui

import android.app.Dialog
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.business.hitch.common.databinding.HitchRetentionDialogBinding
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.business.hitch.common.ext.runOnDelay
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.business.hitch.common.retain.ui.action.HitchRetentionDialogUIAction
import com.cytavel.business.hitch.common.retain.ui.event.HitchRetentionDialogUISingleEvent
import com.cytavel.business.hitch.common.retain.ui.state.FloatingStripsItemModule
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogBottomButtonModule
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogOperationGuideItem
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogRadioOperation
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogRadioOperationItem
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.business.hitch.common.retain.ui.viewmodule.HitchRetentionDialogViewModule
import com.cytavel.business.hitch.common.retain.ui.widget.FadePageTransformer
import com.cytavel.business.hitch.common.retain.ui.widget.GradientBorderDrawable
import com.cytavel.business.hitch.common.retain.ui.widget.NonScrollableViewPager
import com.cytavel.business.hitch.common.retain.ui.widget.dialogShow
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStatePair
import com.cytavel.mvi.ktx.observeStateProperty
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.dpFloat
import com.cytavel.vehicle.ui.utils.parseColor
import com.cytavel.vehicle.ui.utils.setUrl
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class HitchRetentionDialog : DialogFragment() {

    /**
     * These helpers are extensions on HitchRetentionDialog declared inside its companion, so they
     * can read the dialog's private binding, view model and updateContainerMargin.
     */
    companion object {

        /**
         * Computed once, on first use, and reused for every radio row's padding.
         */
        private val dp2: Int by lazy { 2.dp }

        @MainThread
        fun showDialog(
            activity: FragmentActivity,
            info: HitchRetentionDialogUIState,
            actionCallback: (HitchRetentionDialog.(String, Any?) -> Unit)?
        ): DialogFragment {
            // The instance is returned at once. Its callback, arguments and show() are applied
            // only when the activity reaches the resumed state, so a caller holding the returned
            // dialog may find it not yet added.
            val dialog = HitchRetentionDialog()
            activity.lifecycleScope.launchWhenResumed {
                dialog.actionCallback = actionCallback
                // The state travels in the arguments bundle under the key that onCreate reads
                // back. The callback is kept only in a field, not in the bundle.
                dialog.arguments = Bundle().also { arg ->
                    arg.putParcelable("arguments_key_info", info)
                }
                dialog.show(activity.supportFragmentManager, HitchRetentionDialog::class.java.name)
            }
            return dialog
        }

        /**
         * Title and subtitle are each limited to two lines only when their rich text leaves
         * maxLines unlimited (Int.MAX_VALUE). A smaller limit from the state is kept. The cap is
         * written into the state's own text objects.
         */
        private fun HitchRetentionDialog.bindUIState(state: HitchRetentionDialogUIState) {
            binding.titleTv.bindRichText(state.title?.also { t ->
                if (Int.MAX_VALUE == t.maxLines) {
                    t.maxLines = 2
                }
            })
            binding.subTitleTv.bindRichText(state.subTitle?.also { t ->
                if (Int.MAX_VALUE == t.maxLines) {
                    t.maxLines = 2
                }
            })
        }

        /**
         * Rebuilds the operations card from scratch: guide rows first, then the optional radio
         * title, then the radio rows, all stacked in operationsLayout. The card is hidden only
         * when there are no guide rows and the radio group is not shown.
         */
        private fun HitchRetentionDialog.renderOperations(r: Pair<List<HitchRetentionDialogOperationGuideItem>, HitchRetentionDialogRadioOperation>) {
            binding.operationsLayout.removeAllViews()

            if (r.first.isEmpty() && r.second.showed.not()) {
                binding.operationsLayout.hide()
            } else {
                binding.operationsLayout.show()

                // With exactly one guide row the card gets a solid fill. Otherwise it fades top to
                // bottom from that color to a fully transparent version of it, and this includes
                // the case of zero guide rows.
                binding.operationsLayout.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 12.dp.toFloat()
                    if (1 == r.first.size) {
                        setColor("#f7f8fa".parseColor())
                    } else {
                        colors = listOf("#f7f8fa".parseColor(), "#00f7f8fa".parseColor()).toIntArray()
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    }
                }

                r.first.forEach { item ->
                    LayoutInflater.from(binding.operationsLayout.context).inflate(
                        R.layout.hitch_retention_operations_item,
                        binding.operationsLayout,
                        false
                    ).also { view ->
                        binding.operationsLayout.addView(
                            view,
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        bindOperations(item, view)
                    }
                }

                // When the radio group is shown, this background replaces the one set above. The
                // solid-or-fade choice then depends on the radio item count instead of the guide
                // row count.
                if (r.second.showed) {
                    binding.operationsLayout.background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 12.dp.toFloat()
                        if (1 == r.second.items.size) {
                            setColor("#f7f8fa".parseColor())
                        } else {
                            colors = listOf("#f7f8fa".parseColor(), "#00f7f8fa".parseColor()).toIntArray()
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        }
                    }
                    // The radio title row is added only when the title has text.
                    if (r.second.title.hasText()) {
                        LayoutInflater.from(binding.operationsLayout.context).inflate(
                            R.layout.hitch_retention_radio_operations_title,
                            binding.operationsLayout,
                            false
                        ).also { v ->
                            binding.operationsLayout.addView(
                                v,
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                            v?.findViewById<RichTextView?>(R.id.title)?.bindRichText(r.second.title)
                        }
                    }
                    r.second.items.forEachIndexed { i, item ->
                        LayoutInflater.from(binding.operationsLayout.context).inflate(
                            R.layout.hitch_retention_radio_operations_item,
                            binding.operationsLayout,
                            false
                        ).also { v ->
                            if (r.second.items.size > 1) {
                                // Padding applies only to groups of two or more. The first row
                                // gets dp2 below, the last gets dp2 above and middle rows get
                                // both, so adjacent rows end up 2 × dp2 apart. With three items
                                // the top/bottom paddings are (0, 2dp), (2dp, 2dp) and (2dp, 0).
                                when {
                                    0 == i -> v.setPaddingRelative(0, 0, 0, dp2)
                                    r.second.items.size - 1 == i -> v.setPaddingRelative(0, dp2, 0, 0)
                                    else -> v.setPaddingRelative(0, dp2, 0, dp2)
                                }
                            }
                            binding.operationsLayout.addView(
                                v,
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                            v?.findViewById<RichTextView?>(R.id.title)?.bindRichText(item.title)
                            v?.findViewById<HLPHRadiobox?>(R.id.radioBox)?.setChecked(item.selected)
                            // The click passes the item's selected flag as it was rendered.
                            // Nothing here toggles the radio box, so its checked state changes
                            // only when a new state is rendered.
                            v.setOnClickListener {
                                onRadioItemClick(item)
                            }
                        }
                    }
                }
            }
            // Runs after every rebuild because operationsLayout's visibility is one of the two
            // inputs to updateContainerMargin.
            updateContainerMargin()
        }

        private fun HitchRetentionDialog.renderBottomButtons(buttons: List<HitchRetentionDialogBottomButtonModule>) {
            binding.bottomButtonsLayout.apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                // The divider is an unfilled 10dp square, so it only adds a 10dp gap between
                // buttons.
                dividerDrawable = GradientDrawable().apply {
                    setSize(10.dp, 10.dp)
                    shape = GradientDrawable.RECTANGLE
                }

                removeAllViews()

                if (buttons.isEmpty()) {
                    hide()
                } else {
                    show()

                    // Every button is 56dp tall. All but the last wrap their content, with a
                    // minimum width of 120dp, and the last one stretches to fill the rest of the
                    // row.
                    buttons.forEachIndexed { i, e ->
                        addView(RichTextView(context).also { tv ->
                            tv.minWidth = 120.dp
                            tv.setPadding(10.dp, 0.dp, 10.dp, 0.dp)
                            tv.gravity = Gravity.CENTER
                            // Each label is forced to a single line.
                            tv.setRichText(e.text?.copy(maxLines = 1)?.also { t ->
                                if (Int.MAX_VALUE == t.maxLines) {
                                    t.maxLines = 1
                                }
                            })
                            tv.background = GradientDrawable().also { d ->
                                d.shape = GradientDrawable.RECTANGLE
                                e.backgroundBorder?.also { bb ->
                                    if (0f < bb.width) {
                                        // Border width is given in dp and converted to pixels with
                                        // the system density. For example, 1.5 at density 2.0
                                        // gives a 3px stroke. A width of zero or less draws no
                                        // stroke.
                                        d.setStroke((bb.width * Resources.getSystem().displayMetrics.density).roundToInt(), bb.color.parseColor())
                                    }
                                    // Negative corner values are clamped to 0. A button with no
                                    // border module gets a 12dp radius instead.
                                    d.cornerRadius = bb.corners.coerceAtLeast(0f).dpFloat.toFloat()
                                } ?: kotlin.run {
                                    d.cornerRadius = 12.dp.toFloat()
                                }
                                // One color gives a solid fill and several give a left-to-right
                                // gradient. A null or empty list leaves the drawable unfilled.
                                e.backgroundColorList?.takeIf { it.isNotEmpty() }?.also { ls ->
                                    ls.map { c -> c.parseColor() }.also { list ->
                                        if (1 == list.size) {
                                            d.setColor(list[0])
                                        } else {
                                            d.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                                            d.colors = list.toIntArray()
                                        }
                                    }
                                }
                            }
                            // The corner marker is attached only while the fragment has a dialog.
                            e.cornerMarker?.takeIf { null != dialog }?.dialogShow(tv)
                            tv.setOnClickListener {
                                onBottomButtonClick(e)
                            }
                        }, LinearLayout.LayoutParams(
                            if (i == buttons.size - 1) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                            56.dp
                        ))
                    }
                }
            }
        }

        /**
         * Wraps a BottomButtonClick single event that carries the button's module and type.
         * initUISingleEvent passes those two values on to actionCallback.
         */
        private fun HitchRetentionDialog.onBottomButtonClick(e: HitchRetentionDialogBottomButtonModule) {
            runOnDelay {
                mHitchRetentionDialogViewModule.submitAction(HitchRetentionDialogUIAction.FireEvent(HitchRetentionDialogUISingleEvent.BottomButtonClick(e.module, e.type)))
            }
        }

        /**
         * Unlike the other handlers, this one submits an OperationsClick action rather than a
         * fired event. It carries the item's value and the selected flag the item had when it was
         * rendered.
         */
        private fun HitchRetentionDialog.onRadioItemClick(e: HitchRetentionDialogRadioOperationItem) {
            runOnDelay {
                mHitchRetentionDialogViewModule.submitAction(HitchRetentionDialogUIAction.OperationsClick(HitchRetentionDialogUICallback.OperationsClick.RadioBox(e.value, e.selected)))
            }
        }

        /**
         * Fires the Dismiss event, which initUISingleEvent answers by calling dismiss().
         */
        private fun HitchRetentionDialog.onCloseClick() {
            runOnDelay {
                mHitchRetentionDialogViewModule.submitAction(HitchRetentionDialogUIAction.FireEvent(HitchRetentionDialogUISingleEvent.Dismiss))
            }
        }

        /**
         * Reports the action and type of the item's module, and both may be null.
         * initUISingleEvent takes no action of its own for this event.
         */
        private fun HitchRetentionDialog.onOperationItemClick(e: HitchRetentionDialogOperationGuideItem) {
            runOnDelay {
                mHitchRetentionDialogViewModule.submitAction(HitchRetentionDialogUIAction.FireEvent(HitchRetentionDialogUISingleEvent.OperationsClick(e.module?.action, e.module?.type)))
            }
        }

        /**
         * Same as the row click, but uses rightModule's action and type.
         */
        private fun HitchRetentionDialog.onOperationRightButtonClick(e: HitchRetentionDialogOperationGuideItem) {
            runOnDelay {
                mHitchRetentionDialogViewModule.submitAction(HitchRetentionDialogUIAction.FireEvent(HitchRetentionDialogUISingleEvent.OperationsClick(e.rightModule?.action, e.rightModule?.type)))
            }
        }

        private fun HitchRetentionDialog.bindOperations(data: HitchRetentionDialogOperationGuideItem, view: View) {
            // Title and subtitle are each capped at one line, but only when they are otherwise
            // unlimited.
            view.findViewById<RichTextView>(R.id.title)?.bindRichText(data.title?.also { t ->
                if (Int.MAX_VALUE == t.maxLines) {
                    t.maxLines = 1
                }
            })
            view.findViewById<RichTextView>(R.id.sTitle)?.bindRichText(data.subTitle?.also { t ->
                if (Int.MAX_VALUE == t.maxLines) {
                    t.maxLines = 1
                }
            })
            // The left icon is shown for any non-null URL, including an empty one, and is hidden
            // only for null.
            view.findViewById<ImageView>(R.id.lIcon)?.also { v ->
                data.leftIconUrl?.also {
                    v.show()
                    v.setUrl(it)
                } ?: kotlin.run {
                    v.hide()
                }
            }
            // The right button appears only with non-empty text, and only then does it get a click
            // listener.
            view.findViewById<TextView>(R.id.rButton)?.also { v ->
                if (data.rightButton.isNullOrEmpty()) {
                    v.hide()
                } else {
                    v.text = data.rightButton
                    v.show()
                    v.setOnClickListener {
                        onOperationRightButtonClick(data)
                    }
                }
            }
            // The arrow rIv and the whole-row click exist only for rows with a non-empty action.
            // When a right button is also present the arrow is hidden, but the row itself stays
            // clickable.
            if (data.action.isNullOrEmpty()) {
                view.findViewById<ImageView>(R.id.rIv)?.hide()
            } else {
                if (data.rightButton.isNullOrEmpty()) {
                    view.findViewById<ImageView>(R.id.rIv)?.show()
                } else {
                    view.findViewById<ImageView>(R.id.rIv)?.hide()
                }
                // The row click reports the module's action and type, not the action string tested
                // above.
                view.setOnClickListener {
                    onOperationItemClick(data)
                }
            }
        }

        private fun HitchRetentionDialog.bindStripItem(item: FloatingStripsItemModule, view: View) {
            // rounded on the start side only, filled with the item's background colors
            fun createStripBackground() = GradientDrawable().also { d ->
                d.shape = GradientDrawable.RECTANGLE
                // The eight values are x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top-left and bottom-left corners get the 100dp radius.
                d.cornerRadii = listOf(
                    100.dp.toFloat(), 100.dp.toFloat(), 0f, 0f, 0f, 0f, 100.dp.toFloat(), 100.dp.toFloat()
                ).toFloatArray()
                // These colors go through parseArgbColor, so #RRGGBBAA values are accepted here.
                // The bottom buttons use parseColor directly instead.
                item.backgroundColorList?.takeIf { it.isNotEmpty() }?.map { c -> c.parseArgbColor() }?.also { list ->
                    if (1 == list.size) {
                        d.setColor(list[0])
                    } else {
                        d.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        d.colors = list.toIntArray()
                    }
                }
            }

            view.findViewById<LinearLayout?>(R.id.itemLayout)?.apply {
                // The gradient border layer is used only on API 29 (Q) and later. Older versions
                // always get the plain background.
                if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                    // A border applies only when it has a color or a non-empty colors list and a
                    // positive width. Otherwise the plain background is used.
                    background = item.border?.takeIf { border ->
                        (border.color.isNotEmpty() || !border.colors.isNullOrEmpty()) && 0f < border.width
                    }?.let { border ->
                        val borderColors = border.colors?.takeIf { it.isNotEmpty() }?.let { list ->
                            list.takeIf { 1 != it.size } ?: listOf(list[0], list[0])
                        }
                        // an odd stroke width is rounded up to an even one
                        val strokeWidth = (border.width * Resources.getSystem().displayMetrics.density).roundToInt().let { w ->
                            if (0 != w % 2) w + 1 else w
                        }
                        // A one-entry colors list is doubled and a lone color string becomes a
                        // pair, so GradientBorderDrawable always receives at least two colors. Its
                        // 100dp radius matches the background corners. Stroke example: width 1 at
                        // density 2.75 gives 2.75, which rounds to 3 and is then raised to 4.
                        LayerDrawable(
                            arrayOf<Drawable>(
                                createStripBackground(),
                                GradientBorderDrawable(
                                    strokeWidth.toFloat(),
                                    100.dp.toFloat(),
                                    (borderColors ?: listOf(border.color, border.color)).map { c -> c.parseArgbColor() }.toIntArray()
                                )
                            )
                        )
                    } ?: createStripBackground()
                } else {
                    background = createStripBackground()
                }
            }
            // The strip icon is shown only for a non-null, non-empty URL.
            view.findViewById<ImageView?>(R.id.itemIV)?.also { v ->
                item.leftIconUrl?.takeIf { it.isNotEmpty() }?.also { leftUrl ->
                    v.show()
                    v.setUrl(leftUrl)
                } ?: kotlin.run {
                    v.hide()
                }
            }
            // Text size and color are applied even when the text is null and the view ends up
            // hidden.
            view.findViewById<TextView?>(R.id.itemTV)?.also { v ->
                v.setTextSize(item.textSize)
                v.setTextColor(item.textColor.parseColor())
                item.text?.also { text ->
                    v.show()
                    v.text = text
                } ?: kotlin.run {
                    v.hide()
                }
            }
            // Margins change only when the text is visible. The text gets 4dp on each side next to
            // a visible icon, and 8dp on each side when there is no icon.
            if (view.findViewById<TextView?>(R.id.itemTV)?.isVisible() == true) {
                view.findViewById<ImageView?>(R.id.itemIV)?.also { v ->
                    (view.findViewById<TextView?>(R.id.itemTV)?.layoutParams as? LinearLayout.LayoutParams)?.also { lp ->
                        if (v.isVisible()) {
                            lp.marginStart = 4.dp
                            lp.marginEnd = 4.dp
                        } else {
                            lp.marginStart = 8.dp
                            lp.marginEnd = 8.dp
                        }
                        view.findViewById<TextView>(R.id.itemTV).layoutParams = lp
                    }
                }
            }
        }
    }

    private var mBinding: HitchRetentionDialogBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView.
     */
    private val binding: HitchRetentionDialogBinding get() = mBinding!!
    /**
     * Created on first access, normally the Init action in onCreate, and registered as an observer
     * of the fragment's lifecycle.
     */
    private val mHitchRetentionDialogViewModule: HitchRetentionDialogViewModule by lazy {
        ViewModelProviders.of(this).get(HitchRetentionDialogViewModule::class.java).also { vm ->
            lifecycle.addObserver(vm)
        }
    }

    /**
     * If the normal dismiss throws, for example after the fragment state has been saved, the
     * dialog is closed without state-loss checks instead.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * When both the operations card and the illustration are gone, the scroll area is hidden and
     * the buttons get a 40dp top margin. Otherwise the scroll area is shown and the margin is
     * 24dp.
     */
    private fun updateContainerMargin() {
        if (View.GONE == binding.operationsLayout.visibility
            && View.GONE == binding.illustrationLayout.visibility) {
            binding.nestedScrollView.hide()
            (binding.bottomButtonsLayout.layoutParams as? LinearLayout.LayoutParams)?.run {
                topMargin = 40.dp
                binding.bottomButtonsLayout.layoutParams = this
            }
        } else {
            binding.nestedScrollView.show()
            (binding.bottomButtonsLayout.layoutParams as? LinearLayout.LayoutParams)?.run {
                topMargin = 24.dp
                binding.bottomButtonsLayout.layoutParams = this
            }
        }
    }

    /**
     * The pending auto-advance of the strip pager. At most one is kept, and each new one cancels
     * the last.
     */
    private var job: Job? = null

    /**
     * Called with the dialog as receiver and the module and type of a clicked bottom button.
     */
    private var actionCallback: (HitchRetentionDialog.(String, Any?) -> Unit)? = null

    private fun initUIState() {
        observeState(mHitchRetentionDialogViewModule) { state ->
            bindUIState(state)
        }

        // Maps the state to its illustration module and drops repeats, so only changes to that
        // module redraw it.
        mHitchRetentionDialogViewModule.uiState
            .map { it.ils }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { module ->
                module?.takeIf { it.valid }?.also { ils ->
                    binding.illustrationLayout.show()

                    // Types 0 and 1 load a static image with Glide, and type 1 turns off Glide's
                    // animation. Any other type plays the URL as a looping Lottie animation. In
                    // both cases the view's aspect ratio is built from resW:resH; for example, 750
                    // and 400 give "750:400".
                    when (ils.type) {
                        0, 1 -> {
                            binding.illustrationImg.show()
                            binding.illustrationLottie.hide()
                            (binding.illustrationImg.layoutParams as? ConstraintLayout.LayoutParams)?.also { lp ->
                                lp.dimensionRatio = ils.resW.toString() + ":" + ils.resH.toString()
                                binding.illustrationImg.layoutParams = lp
                            }
                            val request: DrawableTypeRequest<String> = Glide.with(context).load(ils.resUrl)
                            if (1 == ils.type) {
                                request.dontAnimate()
                            }
                            request.into(binding.illustrationImg)
                        }
                        else -> {
                            binding.illustrationImg.hide()
                            binding.illustrationLottie.show()
                            (binding.illustrationLottie.layoutParams as? ConstraintLayout.LayoutParams)?.also { lp ->
                                lp.dimensionRatio = ils.resW.toString() + ":" + ils.resH.toString()
                                binding.illustrationLottie.layoutParams = lp
                            }
                            binding.illustrationLottie.run {
                                repeatCount = LottieDrawable.INFINITE
                                setAnimationFromUrl(ils.resUrl)
                                playAnimation()
                            }
                        }
                    }
                } ?: kotlin.run {
                    binding.illustrationLayout.hide()
                }
                // Re-evaluated after each change because the illustration's visibility feeds
                // updateContainerMargin.
                updateContainerMargin()
            }

        // Only changes to the bottom button list rebuild the buttons.
        observeStateProperty(mHitchRetentionDialogViewModule, HitchRetentionDialogUIState::bottomButtons) { buttons ->
            renderBottomButtons(buttons)
        }

        // Guide rows and radio operations are observed as a pair, so a change to either one
        // rebuilds the whole card with both.
        observeStatePair(
            mHitchRetentionDialogViewModule,
            HitchRetentionDialogUIState::operations,
            HitchRetentionDialogUIState::radioOperations
        ) { pair ->
            renderOperations(pair)
        }

        // Each distinct strips module rebuilds the pager from scratch.
        mHitchRetentionDialogViewModule.uiState
            .map { it.strips }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { module ->
                job?.cancel()
                job = null
                // The previous timer and listeners are removed before each rebuild, so a new
                // module never inherits the old rotation.
                binding.floatingStripsViewPager.clearOnPageChangeListeners()

                // A null or empty module hides the pager and resets the content's top margin to 0.
                // Otherwise the content is pushed down 44dp while the pager is shown.
                if (null != module && module.items.isNotEmpty()) {
                    binding.floatingStripsViewPager.show()
                    (binding.contentLayout.layoutParams as? FrameLayout.LayoutParams)?.also { lp ->
                        lp.topMargin = 44.dp
                        binding.contentLayout.layoutParams = lp
                    }

                    val viewPager: NonScrollableViewPager = binding.floatingStripsViewPager
                    viewPager.run {
                        setPageTransformer(false, FadePageTransformer())
                        // A fresh adapter is built for each module. Pages are inflated on demand,
                        // and each page view serves as its own key object.
                        adapter = object : PagerAdapter() {
                            override fun getCount(): Int = module.items.size

                            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

                            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                                LayoutInflater.from(container.context).inflate(
                                    R.layout.hitch_retention_floating_strips_item,
                                    container,
                                    false
                                ).also { itemView ->
                                    bindStripItem(module.items[position], itemView)
                                    container.addView(itemView)
                                }

                            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                                container.removeView(obj as View)
                            }
                        }

                        // Rotation runs only with two or more items. The first job starts it, and
                        // after that every page change, including the automatic ones, cancels the
                        // pending move and schedules the next one. This keeps each page on screen
                        // for interval milliseconds. Example: with three items, page 2 moves to (2
                        // + 1) % 3 = 0, wrapping back to the first.
                        if (1 < module.items.size) {
                            binding.floatingStripsViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                                override fun onPageSelected(position: Int) {
                                    // schedule the next page after each page change
                                    job?.cancel()
                                    // launchWhenResumed suspends the coroutine while the fragment
                                    // is not resumed, so rotation pauses until it resumes.
                                    job = lifecycleScope.launchWhenResumed {
                                        delay(module.interval.toLong())
                                        viewPager.currentItem = (viewPager.currentItem + 1) % module.items.size
                                    }
                                }
                            })

                            job?.cancel()
                            job = null
                            job = lifecycleScope.launchWhenResumed {
                                delay(module.interval.toLong())
                                viewPager.currentItem = (viewPager.currentItem + 1) % module.items.size
                            }
                        }
                    }
                } else {
                    binding.floatingStripsViewPager.hide()
                    (binding.contentLayout.layoutParams as? FrameLayout.LayoutParams)?.also { lp ->
                        lp.topMargin = 0
                        binding.contentLayout.layoutParams = lp
                    }
                }
            }
    }

    /**
     * Dismiss closes the dialog and BottomButtonClick forwards module and type to actionCallback.
     * OperationsClick and any other event are ignored here.
     */
    fun initUISingleEvent() {
        observeSingleEvent(mHitchRetentionDialogViewModule) {
            when (it) {
                HitchRetentionDialogUISingleEvent.Dismiss -> dismiss()
                is HitchRetentionDialogUISingleEvent.OperationsClick -> {}
                is HitchRetentionDialogUISingleEvent.BottomButtonClick -> {
                    actionCallback?.invoke(this@HitchRetentionDialog, it.module, it.type)
                }
                else -> {}
            }
        }
    }

    // moves a trailing alpha (#RRGGBBAA) to the front (#AARRGGBB)
    private fun String.parseArgbColor(): Int =
        if (9 == length && startsWith("#")) {
            "#" + this.substring(7) + this.substring(1, 7)
        } else {
            // Only a 9-character string that starts with # is reordered; for example, #11223380
            // becomes #80112233. Anything else, such as #RRGGBB, goes to parseColor unchanged.
            this
        }.parseColor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a state in the arguments the view model is never initialized and the dialog
        // dismisses itself.
        arguments?.getParcelable<HitchRetentionDialogUIState?>("arguments_key_info")?.also { state ->
            mHitchRetentionDialogViewModule.submitAction(HitchRetentionDialogUIAction.Init(state))
        } ?: kotlin.run {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touches outside the sheet cancel it.
        return BottomSheetDialog(requireContext(), R.style.HitchCommonBottomSheetDialogTheme).apply {
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = HitchRetentionDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    /**
     * Runs on every resume, so the sheet is put back to fully expanded each time and dragging
     * stays turned off.
     */
    override fun onResume() {
        super.onResume()

        (dialog as? BottomSheetDialog)?.run {
            behavior?.run {
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeIv.setOnClickListener {
            onCloseClick()
        }

        // give the pager's page changes a decelerating scroll
        try {
            binding.floatingStripsViewPager.run {
                // Replaces ViewPager's private mScroller field by reflection. Any failure, such as
                // the field being absent, is swallowed and the default scroller stays.
                with(ViewPager::class.java.getDeclaredField("mScroller")) {
                    isAccessible = true
                    set(binding.floatingStripsViewPager, object : Scroller(context, DecelerateInterpolator()) {})
                }
            }
        } catch (e: Throwable) {
        }

        // The unfilled 16dp divider spaces out every child that renderOperations adds, and the
        // padding insets them from the card's edges.
        binding.operationsLayout.run {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = GradientDrawable().apply {
                setSize(16.dp, 16.dp)
                shape = GradientDrawable.RECTANGLE
            }
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        }

        // animation load failures are ignored
        binding.illustrationLottie.setFailureListener { }
        // Single events are observed before the state observers are registered.
        initUISingleEvent()
        initUIState()
    }
}
