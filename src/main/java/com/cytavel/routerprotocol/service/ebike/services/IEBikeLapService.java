/*
 * Callback contract with seven lap methods (click, dialog, other, page, request, response, TCP),
 * each taking a Context and a lap name.
 */
package com.cytavel.routerprotocol.service.ebike.services;

import android.content.Context;

public interface IEBikeLapService {

  void onClickLap(Context context, String lapName);

  void onDialogLap(Context context, String lapName);

  void onOtherLap(Context context, String lapName);

  void onPageLap(Context context, String lapName);

  void onRequestLap(Context context, String lapName);

  void onResponseLap(Context context, String lapName);

  void onTcpLap(Context context, String lapName);

}
