/*
 * Auto-scrolling image banner. start gives a ViewPager an adapter that repeats the image list,
 * wires the BannerPointLayout indicator and begins a self-reposting timer that moves forward one
 * page every PAGER_SCROLL_TIME_GAP ms. Dragging stops the timer, and any other scroll state
 * restarts it when there are several pages. Detaching from the window stops it. Page views removed
 * by the pager are kept in viewCache for reuse, and pager positions are reduced modulo pageCount
 * before indexing the images.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.inflateDetached
import com.cytavel.hitch.utils.loadImageUrl
import com.makeramen.roundedimageview.RoundedImageView
import java.util.LinkedList

class BannerLayout
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val PAGER_SCROLL_TIME_GAP = 2000L
    }

    // bannerStart posts only when this is null, so repeated calls never schedule a second chain.
    // bannerStop sets it to null so a later start builds a fresh one.
    private var runnable: Runnable? = null
    private lateinit var viewPager: ViewPager
    private lateinit var pointLayout: BannerPointLayout
    // The real number of images, set in start. The adapter uses it to map the pager's very large
    // positions back to list indexes.
    private var pageCount = 0
    private val viewCache = LinkedList<View>()

    var itemCallback: ((position: Int) -> Unit)? = null

    var onPageClick: ((position: Int) -> Unit)? = null

    init {
        init()
    }

    @SuppressWarnings("Deref")
    private fun bannerStart() {
        if (runnable == null) {
            runnable = Runnable {
                val i: Int = viewPager.currentItem + 1
                viewPager.currentItem = i
                // The tick reposts itself only while the layout is attached to a window.
                if (isAttachedToWindow) {
                    postDelayed(runnable, PAGER_SCROLL_TIME_GAP)
                }
            }
            postDelayed(runnable, PAGER_SCROLL_TIME_GAP)
        }
    }

    private fun bannerStop() {
        if (runnable != null) {
            removeCallbacks(runnable)
            runnable = null
        }
    }

    private fun init() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.hitch_view_banner, this)
        viewPager = view.findViewById(R.id.viewpager)
        pointLayout = view.findViewById(R.id.points)
    }

    @SuppressWarnings("Deref")
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bannerStop()
    }

    // Each call replaces the page-change listeners registered here and in pointLayout.
    fun start(imageList: ArrayList<String>, unselectRes: Int, selectRes: Int) {
        pageCount = imageList.size
        val adapter = BannerPagerAdapter(context, imageList)
        viewPager.adapter = adapter
        viewPager.clearOnPageChangeListeners()
        pointLayout.setViewPager(viewPager, imageList.size, unselectRes, selectRes)
        // With a single image the adapter count is 1 and the timer is never started, since there
        // is no other page to move to.
        if (pageCount > 1) {
            bannerStart()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Receives the raw pager position, which is not reduced modulo pageCount, unlike
                // the index passed to onPageClick.
                itemCallback?.invoke(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // A drag cancels the timer. The next idle or settling state starts a new one, so
                // the banner waits a full gap after the user lets go.
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        bannerStop()
                    }
                    else -> {
                        if (pageCount > 1) bannerStart()
                    }
                }
            }
        })
    }

    inner class BannerPagerAdapter(var context: Context, var imageList: ArrayList<String>): PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Example: with a pageCount of 3, position 7 gives index 1, the second image.
            val index = position % pageCount
            val imgView : ImageView = if (viewCache.isEmpty()) {
                inflateDetached(context, R.layout.hitch_main_banner_img_view) as RoundedImageView
            } else viewCache.removeFirst() as ImageView

            imgView.loadImageUrl(imageList[index])
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            container.addView(imgView, layoutParams)
            imgView.setOnClickListener { onPageClick?.invoke(index) }
            return imgView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, objView: Any) {
            val view = objView as View
            container.removeView(view)
            // Only views with no parent are cached, and instantiateItem takes the oldest cached
            // view first.
            if (view.parent == null) {
                viewCache.add(view)
            }
        }

        override fun getCount(): Int {
            // Int.MAX_VALUE pages make the list seem endless when there is more than one image. A
            // single image or an empty list keeps its real size.
            return if (imageList.size > 1) Int.MAX_VALUE else imageList.size
        }
    }
}
