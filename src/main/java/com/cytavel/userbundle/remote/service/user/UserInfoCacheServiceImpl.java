/*
 * Returns the cached nickname as a MineInfoCache, never null: "" when no cached info exists or its
 * nickname is null. The helper is created from the first context passed and reused afterwards, so
 * later calls ignore their context argument.
 */
package com.cytavel.userbundle.remote.service.user;

import android.content.Context;

import com.cytavel.user.service.services.cache.IUserInfoCacheService;
import com.cytavel.user.service.services.cache.model.MineInfoCache;
import com.cytavel.userbundle.business.me.helper.MePageCacheHelper;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

public class UserInfoCacheServiceImpl implements IUserInfoCacheService{

  private MePageCacheHelper cacheHelper;

  @Override
  public MineInfoCache getMineInfoCache(Context context) {
    if (cacheHelper == null) {
      cacheHelper = new MePageCacheHelper(context);
    }
    MineInfo mineInfo = cacheHelper.getMineInfo();
    if (mineInfo != null) {
      return new MineInfoCache(mineInfo.getNickName() != null ? mineInfo.getNickName() : "");
    }
    return new MineInfoCache("");
  }

}
