package com.cytavel.user.service.services.localcity;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

/**
 * The city the user is served in (the router hands out LocalCityInfoServiceImpl): the one chosen
 * and saved, or else the located one. Each save is announced by the local broadcast
 * "com.cytavel.userbundle.local_city" with the city under "localCity".
 */
public interface ILocalCityInfoService {

    LocalCityInfo getLocalCityInfo(Context context);

    void saveLocalCity(Context context, LocalCityInfo localCity, Bundle bundle);

    /** Saves a city given as a map (cityCode, adCode, cityName, adName, latitude, longitude, sourceType). */
    void saveLocalCityInfo(Context context, Map<?, ?> maps);
}
