/*
 * Re-centres the map on the user when their location has moved far enough, or when
 * RecommendMapUtils.shouldRecordUserMove allows it. Location fixes arrive through onChanged. The
 * first fix is remembered, and later fixes may ask IMapLocationFollowForceAutoAndMove to clear its
 * target, force auto mode and move. That happens only when the MapABUtil flag is on, the app is in
 * the foreground and the host Fragment is shown and visible. startObserving, pauseObserving and
 * resumeObserving keep two flags so this observer is registered at most once, and a paused manager
 * can only be restarted by resumeObserving. Once the host is resumed, every emission of
 * getLocationData calls pauseObserving.
 */
package com.cytavel.recommend.follow

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.map.utils.MapRandomUbtTrackUtils
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.recommend.extension.isVisibleUpTree
import com.cytavel.recommend.follow.inter.IMapLocationFollowForceAutoAndMove
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.recommend.follow.inter.IMapLocationObserver
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendMapUtils
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.recommend.utils.getApplication

class MapLocationFollowManagerImpl(
    mapLocationFollowObserver: IMapLocationObserver,
    mapLocationFollowForceAutoAndMove: IMapLocationFollowForceAutoAndMove,
    lifecycleOwner: LifecycleOwner
) : Observer<IRecommendLatLng>, IMapLocationFollowManager {
    private val mapLocationFollowObserver: IMapLocationObserver
    private val mapLocationFollowForceAutoAndMove: IMapLocationFollowForceAutoAndMove
    private val lifecycleOwner: LifecycleOwner
    /**
     * Read once at construction. first enables following, second is the distance threshold
     * compared with calculateDistance, and third is passed to shouldRecordUserMove.
     */
    private var mapConfig: Triple<Boolean, Int, Int>
    /**
     * Reference point for the distance test. It is set by the first non-null fix and replaced only
     * after a successful move, so distance is measured from the last re-centre, not from the
     * previous fix. It is never set back to null, which the !! below relies on.
     */
    private var lastLatLng: IRecommendLatLng? = null

    /**
     * observeIsPaused makes startObserving do nothing; observeIsAdded keeps startObserving from
     * registering twice.
     */
    private var observeIsPaused = false
    private var observeIsAdded = false

    init {
        this.mapLocationFollowObserver = mapLocationFollowObserver
        this.mapLocationFollowForceAutoAndMove = mapLocationFollowForceAutoAndMove
        this.lifecycleOwner = lifecycleOwner
        mapConfig = MapABUtil.getDistanceAndTimeConfig(getApplication().applicationContext)
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            mapLocationFollowObserver.getLocationData().observe(lifecycleOwner, {
                pauseObserving()
            })
        }
    }


    override fun onChanged(value: IRecommendLatLng?) {
        onLatLngChanged(value)
    }

    fun onLatLngChanged(it: IRecommendLatLng?) {
        if (it == null) return
        // The first fix only seeds the reference point, even when following is disabled, and never
        // moves the map.
        if (lastLatLng == null) {
            lastLatLng = it
        }else{
            if (!mapConfig.first) return
            if (AppState.getInstance().isBackGround()) return
            this.lifecycleOwner.lifecycleScope.launchWhenResumed {
                // A null parent chain counts as visible, so this returns only when some ancestor
                // of the Fragment's view is not VISIBLE.
                if (!(lifecycleOwner as? Fragment)?.view?.parent.isVisibleUpTree()) return@launchWhenResumed
                // 宿主不是Fragment或已隐藏时不跟随
                if ((lifecycleOwner as? Fragment)?.isHidden != false) return@launchWhenResumed
                // Example: with a threshold of 500, a fix 620 away re-centres the map. A fix 300
                // away re-centres it only if shouldRecordUserMove returns true.
                if (RecommendMapUtils.calculateDistance(it, lastLatLng!!) > mapConfig.second || RecommendMapUtils.shouldRecordUserMove(
                        mapConfig.third
                    )
                ) {
                    try {
                        mapLocationFollowForceAutoAndMove.setTarget(null)
                        mapLocationFollowForceAutoAndMove.setForceAuto(true)
                        mapLocationFollowForceAutoAndMove.forceAutoAndMove(true)
                        // Reached only if all three calls succeed. On an exception the old
                        // reference stays, so the next fix is measured against it again.
                        lastLatLng = it
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Tracked whenever the threshold test passed, even if the move threw.
                    MapRandomUbtTrackUtils.trackRandomly(RecommendUbt.buildSceneEvent("location_follow_no"))
                }
            }
        }
    }

    override fun startObserving() {
        if (observeIsPaused) return
        if (observeIsAdded) return
        // Removing before adding keeps this observer from being registered twice with the location
        // source.
        mapLocationFollowObserver.removeLocationObserver(this)
        mapLocationFollowObserver.observeLocation(lifecycleOwner,this)
        observeIsAdded = true
    }

    override fun pauseObserving() {
        if (observeIsPaused) return
        // The observer is removed only if this manager added it. The paused flag is set either
        // way.
        if (observeIsAdded == true){
            observeIsAdded = false
            mapLocationFollowObserver.removeLocationObserver(this)
        }
        observeIsPaused = true
    }

    override fun resumeObserving() {
        if (!observeIsPaused) return
        // Unlike startObserving, this ignores observeIsAdded and always registers again after
        // removing.
        mapLocationFollowObserver.removeLocationObserver(this)
        mapLocationFollowObserver.observeLocation(lifecycleOwner,this)
        observeIsAdded = true
        observeIsPaused = false
    }
}
