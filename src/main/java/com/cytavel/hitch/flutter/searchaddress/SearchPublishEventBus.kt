/*
 * Routes the result of an address search to the next publish step. On construction the instance
 * calls register(), and its onEvent handles, on the main thread, each PoiResultEvent that carries
 * a SerializableParams and a non-null result. For a START search, sourceType chooses between three
 * actions: open the driver publish screen with a source code, post the start address for the
 * driver home page, or post a history entry for the platform home. For an END search with a stored
 * start address, businessType 1 publishes a passenger trip, and businessType 2 posts either an
 * auto-publish event or the end address, depending on a stored preference flag.
 */
package com.cytavel.hitch.flutter.searchaddress

import android.content.Context

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitchplatform.utils.AppContext
import com.cytavel.hitchplatform.utils.register
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchPublishEventBus {
    /**
     * Application context, used both to start HitchPublishDriverActivity and to open the
     * preference store; it does not belong to any single screen.
     */
    var context: Context = AppContext.applicationContext

    init {
        // Registration happens in the constructor, so no separate setup call is needed before
        // results arrive.
        register()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PoiResultEvent) {
        val searchParams = event.serializableParam
        // Events that carry no param, or a param of another type, are ignored.
        if(searchParams is SerializableParams){
            val searchResult = event.searchResult
            if (searchResult == null) {
                return
            }
            when (searchParams.searchType) {
                SearchType.START.type -> {
                    // Sources 5 and 12 act only for businessType 2, and both send source code
                    // "11"; with any other businessType the result is dropped.
                    if (searchParams.sourceType == 5 || searchParams.sourceType == 12) {
                        if (searchParams.businessType == 2) {
                            HitchPublishDriverActivity.startWithAddresses(context, SearchAddressManager.toRouteAddressFromResult(searchResult), null, "11")
                        }
                    } else if (searchParams.sourceType == 14) {
                        HitchPublishDriverActivity.startWithAddresses(context, SearchAddressManager.toRouteAddressFromResult(searchResult), null, "14")
                    } else if (searchParams.sourceType == 15) {
                        // Sources 15 and 16 build the same event: the start address plus the
                        // driverHomePage index, which may be null, posted on the bus instead of
                        // opening a screen.
                        val startEvent = HitchDriverPublishAddressEvent()
                        startEvent.startAddress = SearchAddressManager.toRouteAddressFromResult(searchResult)
                        startEvent.selectedIndex = searchParams.driverHomePage
                        EventBus.getDefault().post(startEvent)
                    } else if (searchParams.sourceType == 16) {
                        val startEvent = HitchDriverPublishAddressEvent()
                        startEvent.startAddress = SearchAddressManager.toRouteAddressFromResult(searchResult)
                        startEvent.selectedIndex = searchParams.driverHomePage
                        EventBus.getDefault().post(startEvent)
                    } else if (searchParams.sourceType == 17) {
                        HitchPublishDriverActivity.startWithAddresses(context, SearchAddressManager.toRouteAddressFromResult(searchResult), null, "17")
                    } else {
                        // Any other source, including the default 0, sends the choice to the
                        // platform home as a search-history entry.
                        val historyEvent = HitchPlatformHomeEvent()
                        historyEvent.searchHistory = SearchAddressManager.toSearchHisInfoFromResult(searchResult)
                        EventBus.getDefault().post(historyEvent)
                    }
                }
                SearchType.END.type -> {
                    // An END result without the earlier start address cannot form a route, so it
                    // is dropped.
                    val start = searchParams.startAddr ?: return
                    if (searchParams.businessType == 1) {
                        // preSource and newSource always get the same value: sourceType 10 gives
                        // "10", 21 gives "21", and anything else gives "1".
                        var preSource = "1"
                        if (searchParams.sourceType == 10) {
                            preSource = "10"
                        } else if (searchParams.sourceType == 21) {
                            preSource = "21"
                        }
                        var newSource = "1"
                        if (searchParams.sourceType == 10) {
                            newSource = "10"
                        } else if (searchParams.sourceType == 21) {
                            newSource = "21"
                        }
                        val entity = HitchPaxPublishEntity()
                        entity.startAddress = SearchAddressManager.toRouteAddress(start)
                        entity.endAddress = SearchAddressManager.toRouteAddressFromResult(searchResult)
                        entity.pubSource = preSource
                        entity.startTime = searchParams.startTime
                        entity.endTime = searchParams.endTime
                        entity.pubMode = searchParams.pubMode
                        entity.newSource = newSource
                        HitchPaxPublishManager.publish(context, entity)
                    } else if (searchParams.businessType == 2) {
                        // Only source 10 is mapped here. For example, sourceType 21 gives
                        // newSource "1" while the AutoPublishData still carries "21" as its last
                        // argument.
                        var newSource = "1"
                        if (searchParams.sourceType == 10) {
                            newSource = "10"
                        }
                        // With the flag set, the whole route goes out as an AutoPublishEvent;
                        // otherwise only the end address is posted with driverHomePage, as with
                        // START sources 15 and 16.
                        if (HitchSPConfig.getSpHandle(context).getBoolean(HitchSPConfig.publishByClickTopSearchViewKey)) {
                            EventBus.getDefault().post(AutoPublishEvent(AutoPublishData(SearchAddressManager.toRouteAddress(start),
                                    SearchAddressManager.toRouteAddressFromResult(searchResult), newSource, searchParams.sourceType.toString())))
                        } else {
                            HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.publishByClickTopSearchViewKey, false)
                            val endEvent = HitchDriverPublishAddressEvent()
                            endEvent.endAddress = SearchAddressManager.toRouteAddressFromResult(searchResult)
                            endEvent.selectedIndex = searchParams.driverHomePage
                            EventBus.getDefault().post(endEvent)
                        }
                    }
                }
            }
        }
    }
}
