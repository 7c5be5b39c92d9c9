/*
 * Contract for an e-bike business service fetched through the router. It declares three callback
 * interfaces that carry a Bundle, one also carrying a View, and a method that maps a kind code to
 * a Fragment class.
 */
package com.cytavel.routerprotocol.service.ebike.services;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IEBikeBusinessService {

  int FRAGMENT_KIND_ONE = 0x11; //17
  int FRAGMENT_KIND_TWO = 0x12; //18
  int FRAGMENT_KIND_THREE = 0x13; //19

  /**
   * 助力车业务Fragment类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({FRAGMENT_KIND_ONE, FRAGMENT_KIND_TWO, FRAGMENT_KIND_THREE})
  @interface EBikeBusinessFragment{
  }

  /**
   * 普通回调
   */
  interface IResponse {

    void onResponse(Bundle bundle);

  }

  /**
   * bundle回调
   */
  interface IEBikeBundleResponse {

    void onBundleResponse(Bundle bundle);
  }

  /**
   * View回调
   */
  interface IEBikeViewResponse {

    void onViewResponse(View view, Bundle bundle);
  }

  /************************************************Fragment***************************************************************/

  /**
   * 获取助力车业务Fragment
   *
   * @param fragmentKind 类型
   */
  Class<? extends Fragment> getFragmentClass(@EBikeBusinessFragment int fragmentKind);
}
