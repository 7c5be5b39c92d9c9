package com.cytavel.recommend.follow.inter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.cytavel.recommend.model.IRecommendLatLng

/**
 * A map that hands on the user's location fixes to an observer.
 */
interface IMapLocationObserver {
    fun observeLocation(lifecycleOwner: LifecycleOwner, observer: Observer<IRecommendLatLng>)

    fun removeLocationObserver(observer: Observer<IRecommendLatLng>)

    /**
     * Data whose every emission stops the location follow.
     */
    fun getLocationData(): LiveData<*>
}
