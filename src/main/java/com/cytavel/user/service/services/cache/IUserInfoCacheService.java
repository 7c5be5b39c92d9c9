package com.cytavel.user.service.services.cache;

import android.content.Context;

import com.cytavel.user.service.services.cache.model.MineInfoCache;

/**
 * The user's own info as the "me" page last cached it (the router hands out UserInfoCacheServiceImpl).
 */
public interface IUserInfoCacheService {

    MineInfoCache getMineInfoCache(Context context);
}
