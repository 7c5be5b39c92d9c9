/*
 * Each method builds a LapEvent whose process name is one fixed prefix per lap kind followed by
 * the caller's point. It then tracks that event through EBikeMobUbtUtil.onEvent(BaseUbtEvent).
 */
package com.cytavel.routerprotocol.service.ebike.ubt;

import android.content.Context;

public class LapUtils {

  private static final String CLICKLAP = "ebike_click_";
  private static final String DIALOGLAP = "ebike_dialog_";
  private static final String OTHERLAP = "ebike_other_";
  private static final String PAGELAP = "ebike_page_enter_";
  private static final String REQUESTLAP = "ebike_request_";
  private static final String RESPONSELAP = "ebike_response_";
  /**
   * This prefix begins with the TCPLAP text. So ebike_tcp_complement_x also starts with
   * ebike_tcp_, and only the full prefix tells the two kinds apart.
   */
  private static final String TCP_COMPLEMENT_LAP = "ebike_tcp_complement_";
  private static final String TCPLAP = "ebike_tcp_";

  public static void onEBikeClickLap(Context context,String point) {
    // For point "scan" the process name is ebike_click_scan. A null point yields ebike_click_null
    // through string concatenation.
    EBikeMobUbtUtil.onEvent(new LapEvent(CLICKLAP + point));
  }

  public static void onEBikeDialogLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(DIALOGLAP + point));
  }

  public static void onEBikeOtherLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(OTHERLAP + point));
  }

  public static void onEBikePageLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(PAGELAP + point));
  }

  public static void onEBikeRequestLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(REQUESTLAP + point));
  }

  public static void onEBikeResponseLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(RESPONSELAP + point));
  }

  public static void onEBikeTcpComplementLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(TCP_COMPLEMENT_LAP + point));
  }

  public static void onEBikeTcpLap(Context context,String point) {
    EBikeMobUbtUtil.onEvent(new LapEvent(TCPLAP + point));
  }
}
