/*
 * Drives the rating area on the driver's finished-order detail screen. The area has a star row, a
 * small comment entry and a public review question, all found inside the view with id
 * finishOrderDetail2 on the host fragment. onCreate observes driverPaxJourney twice: once mapped
 * to its comment, to set the title, the detail link and the checked stars, and once in full, to
 * load the review question and choose between the star container and the small comment entry.
 * onResume hides the star container the first time and attaches click handlers, whose actions go
 * back to detailFragment's gotoEvaluate or readEvaluate. refreshLayout follows the visibility
 * changes so the middle spacer matches what is shown, and each view lookup is a null-safe chain
 * that skips the step when a view is absent.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishView2
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.activity.AssociateFragment
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView

/**
 * Keeps the detail fragment both as the base class argument and as a field, because clicks call
 * its gotoEvaluate and readEvaluate directly.
 */
class DriverDetailEvaluate(private val detailFragment: HitchDriverOrderDetailAfterFragment) :
    AssociateFragment(detailFragment) {

    /**
     * ViewModelProvider(this) scopes the view model to this object as its store owner, and lazy
     * creates it on first use and returns that same instance on every later call.
     */
    private val viewModelLazy by lazy {
        ViewModelProvider(this).get(HitchOrderDetailDriverViewModel::class.java)
    }

    /**
     * Set once by bindClickListeners, so only the first resume hides the star container; later
     * resumes leave it as the review callbacks last set it.
     */
    private var starContainerHidden = false

    fun getViewModel(): HitchOrderDetailDriverViewModel {
        return viewModelLazy
    }

    /**
     * Only sets the checked drawable on stars up to score and touches no star above it. For
     * example, score 3 checks ivStarOne, ivStarTwo and ivStarThree; 0 or below changes nothing,
     * and anything above 5 acts as 5.
     */
    private fun showStars(score: Int) {
        // Each check stands alone rather than as else-if, so a higher score passes every lower
        // threshold and fills the stars cumulatively.
        if (score >= 1) {
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView?>(R.id.ivStarOne)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 2) {
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView?>(R.id.ivStarTwo)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 3) {
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView?>(R.id.ivStarThree)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 4) {
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView?>(R.id.ivStarFour)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 5) {
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView?>(R.id.ivStarFive)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Any Exception raised in this block is caught and dropped, which leaves the section
        // without its observers and with no log.
        try {
            // The mapped LiveData emits the comment, or null when the journey itself is null, on
            // every change of the source journey.
            getViewModel().driverPaxJourney.map {
                it?.comment
            }.observe(this) {
                // When the host's context is gone the update is skipped entirely.
                val context = context ?: return@observe
                // With no comment the title shows the prompt string and the detail link is hidden;
                // the stars are left as they are.
                if (it == null) {
                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                        ?.findViewById<TextView?>(R.id.tvComment)?.text = context.getString(R.string.hitch_driver_comment_tips)
                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                        ?.findViewById<TextView?>(R.id.tvCommentDetail)?.makeGone()
                } else {
                    // The title comes from TagCacheMgr for the score, with a null score read as 0.
                    // For example, commentScore 4 gives the title for 4, shows the detail link and
                    // checks four stars.
                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                        ?.findViewById<TextView?>(R.id.tvComment)?.text =
                        TagCacheMgr.getScoreTitle(context, it.commentScore ?: 0)
                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                        ?.findViewById<TextView?>(R.id.tvCommentDetail)?.makeVisible()
                    showStars(it.commentScore ?: 0)
                }
            }

            // A second observer on the whole journey; a null journey does nothing here.
            getViewModel().driverPaxJourney.observe(this) { journey ->
                journey?.let {
                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                        ?.findViewById<PublicReviewView?>(R.id.hitchCommentViewDriver)?.apply {
                            // The result callback's lambda names its own parameters, so it inside
                            // it still means the journey captured when this observer fired, not
                            // the view model's current value.
                            getPublicReviewInfo(
                                "hitch", it.passengerJourneyGuid, 2, 2,
                                resultCallback = { show, status, title ->
                                    if (it.comment == null) {
                                        // Only when there is no comment, show is true and status
                                        // is -1 does the small comment entry appear in place of
                                        // the star container. Every other case, including an
                                        // existing comment, hides the small entry and shows the
                                        // stars.
                                        if (show) {
                                            if (status == -1) {
                                                hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                                    R.id.finishOrderDetail2
                                                )
                                                    ?.findViewById<LinearLayout?>(R.id.llSmallComment)
                                                    ?.makeVisible()
                                                hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                                    R.id.finishOrderDetail2
                                                )
                                                    ?.findViewById<FrameLayout?>(R.id.frameStarContainer)
                                                    ?.makeGone()
                                            } else {
                                                hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                                    R.id.finishOrderDetail2
                                                )
                                                    ?.findViewById<LinearLayout?>(R.id.llSmallComment)
                                                    ?.makeGone()
                                                hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                                    R.id.finishOrderDetail2
                                                )
                                                    ?.findViewById<FrameLayout?>(R.id.frameStarContainer)
                                                    ?.makeVisible()
                                            }
                                        } else {
                                            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                                R.id.finishOrderDetail2
                                            )
                                                ?.findViewById<LinearLayout?>(R.id.llSmallComment)
                                                ?.makeGone()
                                            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                                R.id.finishOrderDetail2
                                            )
                                                ?.findViewById<FrameLayout?>(R.id.frameStarContainer)
                                                ?.makeVisible()
                                        }
                                    } else {
                                        // An existing comment always shows the star container,
                                        // whatever show and status are.
                                        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                            R.id.finishOrderDetail2
                                        )
                                            ?.findViewById<LinearLayout?>(R.id.llSmallComment)
                                            ?.makeGone()
                                        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                            R.id.finishOrderDetail2
                                        )
                                            ?.findViewById<FrameLayout?>(R.id.frameStarContainer)
                                            ?.makeVisible()
                                    }
                                    if (show) {
                                        // When the review is shown it is made visible and an
                                        // exposure is tracked with the driver journey guid, the
                                        // order status and the question title. Guid or status fall
                                        // back to an empty string when the order detail is not
                                        // loaded.
                                        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                            R.id.finishOrderDetail2
                                        )
                                            ?.findViewById<PublicReviewView?>(R.id.hitchCommentViewDriver)
                                            ?.makeVisible()
                                        HitchUbt.trackExposeHash(
                                            HitchExposeUbtLogValues.EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW,
                                            hashMapOf<String, String>().also {
                                                it["driv_journey_guid"] =
                                                    getViewModel().driverOrderDetail.value?.driverJourneyGuid
                                                        ?: ""
                                                it["journey_status"] =
                                                    getViewModel().driverOrderDetail.value?.orderStatus?.toString()
                                                        ?: ""
                                                it["question_name"] = title
                                            })
                                    } else {
                                        // When not shown, the review view is hidden; the
                                        // refreshLayout call after this branch then removes the
                                        // spacer.
                                        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                            R.id.finishOrderDetail2
                                        )
                                            ?.findViewById<PublicReviewView?>(R.id.hitchCommentViewDriver)
                                            ?.makeGone()
                                    }
                                    refreshLayout()
                                },
                                answerCallback = { code, message ->
                                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                        R.id.finishOrderDetail2
                                    )
                                        ?.findViewById<PublicReviewView?>(R.id.hitchCommentViewDriver)
                                        ?.changeViewState()
                                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                        R.id.finishOrderDetail2
                                    )
                                        ?.findViewById<FrameLayout?>(R.id.frameStarContainer)?.makeVisible()
                                    hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                                        R.id.finishOrderDetail2
                                    )
                                        ?.findViewById<LinearLayout?>(R.id.llSmallComment)?.makeGone()
                                    refreshLayout()
                                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH,
                                        hashMapOf<String, String>().also {
                                            // The answer callback first changes the review view's
                                            // state, shows the stars, hides the small comment
                                            // entry and refreshes the spacer. It then tracks the
                                            // click with the same journey keys as the exposure,
                                            // sending message as question_name and code as answer.
                                            it["driv_journey_guid"] =
                                                getViewModel().driverOrderDetail.value?.driverJourneyGuid
                                                    ?: ""
                                            it["journey_status"] =
                                                getViewModel().driverOrderDetail.value?.orderStatus?.toString()
                                                    ?: ""
                                            it["question_name"] = message
                                            it["answer"] = code.toString()
                                        })
                                },
                                viewStateChangeCallback = {
                                })
                        }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // This runs on every resume. The first time it hides the star container, which becomes
        // visible again only through the public review success or error callbacks.
        bindClickListeners()
        // These two listeners are set on every resume, and each call replaces the listener set
        // before it.
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<TextView?>(R.id.tvCommentDetail)?.setOnClickListener(::onCommentDetailClick)
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<LinearLayout?>(R.id.llSmallComment)?.setOnClickListener(::onSmallCommentClick)
    }

    /**
     * Opens the existing evaluation through the detail fragment, wrapped in runNoQuickClick.
     */
    private fun onCommentDetailClick(view: View) {
        runNoQuickClick {
            detailFragment.readEvaluate()
        }
    }

    /**
     * Besides the one-time hide, it attaches the comment entry and the five star handlers, then
     * refreshes the spacer because the star container may just have been hidden.
     */
    private fun bindClickListeners() {
        if (!starContainerHidden) {
            starContainerHidden = true
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
                R.id.finishOrderDetail2
            )
                ?.findViewById<FrameLayout?>(R.id.frameStarContainer)?.makeGone()
        }
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<LinearLayout?>(R.id.llComment)?.setOnClickListener(::onCommentClick)
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<ImageView?>(R.id.ivStarOne)?.setOnClickListener(::onStarOneClick)
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<ImageView?>(R.id.ivStarTwo)?.setOnClickListener(::onStarTwoClick)
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<ImageView?>(R.id.ivStarThree)?.setOnClickListener(::onStarThreeClick)
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )
            ?.findViewById<ImageView?>(R.id.ivStarFour)?.setOnClickListener(::onStarFourClick)
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(
            R.id.finishOrderDetail2
        )?.findViewById<ImageView?>(R.id.ivStarFive)?.setOnClickListener(::onStarFiveClick)
        // Without this call the spacer could stay visible after the first-resume hide of the
        // stars.
        refreshLayout()
    }

    /**
     * Navigates only while the current journey has no comment; once a comment exists these clicks
     * do nothing. A null journey also counts as no comment, so navigation goes ahead.
     */
    private fun requestEvaluate(score: Int) {
        if (getViewModel().driverPaxJourney.value?.comment == null)
            detailFragment.gotoEvaluate(score)
    }

    private fun onCommentClick(view: View) {
        // The comment entry carries no star, so it passes score 0.
        requestEvaluate(0)
    }

    private fun onStarOneClick(view: View) {
        // The score comes from the star view's tag through toIntOrDefault with default 0, so the
        // layout's tags decide which score each star sends.
        requestEvaluate(view.tag?.toString().toIntOrDefault(0))
    }

    /**
     * Unlike the star clicks, this entry is still useful after a comment exists: it then opens the
     * evaluation instead of doing nothing.
     */
    private fun onSmallCommentClick(view: View) {
        if (getViewModel().driverPaxJourney.value?.comment != null) {
            detailFragment.readEvaluate()
        } else {
            requestEvaluate(0)
        }
    }

    /**
     * Same as the first star: the tag of the clicked view supplies the score.
     */
    private fun onStarTwoClick(view: View) {
        requestEvaluate(view.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarThreeClick(view: View) {
        requestEvaluate(view.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarFourClick(view: View) {
        requestEvaluate(view.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarFiveClick(view: View) {
        requestEvaluate(view.tag?.toString().toIntOrDefault(0))
    }

    // The middle spacer shows only when the public review and a star or text comment entry are both visible.
    private fun refreshLayout() {
        // A missing view counts as not visible, so the spacer is hidden rather than left in its
        // old state.
        val hasPublicComment =
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<PublicReviewView?>(R.id.hitchCommentViewDriver)?.isVisible ?: false
        val hasStars =
            hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<FrameLayout?>(R.id.frameStarContainer)?.isVisible ?: false
        // Visible stars count as an entry on their own; only when they are hidden is the small
        // comment entry checked. For example, review visible, stars gone and small entry visible
        // shows the spacer, while a hidden review hides it whatever the other two are.
        val hasTextComment =
            if (!hasStars) hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<LinearLayout?>(R.id.llSmallComment)?.isVisible ?: false
            else true
        hostFragment?.view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
            ?.findViewById<Space?>(R.id.space_middle)
            ?.setVisibleOrGone(hasPublicComment && hasTextComment)
    }
}
