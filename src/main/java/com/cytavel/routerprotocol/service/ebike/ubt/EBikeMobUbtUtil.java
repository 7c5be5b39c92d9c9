/*
 * Sends UBT events to the HiUBT singleton tracker, optionally first merging key/value pairs from a
 * varargs list into the event's business info.
 */
package com.cytavel.routerprotocol.service.ebike.ubt;

import android.content.Context;
import android.util.Log;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.HashMap;

/**
 * Mob行为采集工具类
 */
public class EBikeMobUbtUtil {

  private static final String TAG = "MobUbtUtil";

  /**
   * 属性埋点
   */
  @Deprecated
  public static void onEvent(Context context, BaseUbtEvent ubtEvent) {
    HiUBT.getInstance().track(ubtEvent);
  }

  @Deprecated
  public static void onEvent(Context context, BaseUbtEvent ubtEvent, String... properties) {
    HashMap<String, String> map = new HashMap<>();
    try {
      // An odd count throws here and is caught below, so no pairs are added but the event is still
      // tracked. A null array fails the same way through the length read.
      if (properties.length % 2 != 0) {
        throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
      }
      // Reads two entries per step: for {a,1,b,2}, j is 3, so a maps to 1 and b to 2. A repeated
      // key keeps its last value.
      for (int i = 0, j = properties.length - 1; i < j; i += 2) {
        map.put(properties[i], properties[i + 1]);
      }
    } catch (Exception e) {
      Log.e(TAG, "ubtevent add params error!", e);
    }
    // Skips putAllBusinessInfo when no pairs were added, for example when the list is empty.
    if (map.size() > 0) {
      ubtEvent.putAllBusinessInfo(map);
    }
    HiUBT.getInstance().track(ubtEvent);
  }

  /**
   * 属性埋点
   */
  public static void onEvent(BaseUbtEvent ubtEvent) {
    HiUBT.getInstance().track(ubtEvent);
  }

  public static void onEvent(BaseUbtEvent ubtEvent, String... properties) {
    // Passes null as the Context to the deprecated overload, which does the pair merging and
    // tracking.
    onEvent(null, ubtEvent, properties);
  }
}
