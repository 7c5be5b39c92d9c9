/*
 * Converts integer status codes into RecommendSpotStatus values and keeps one process-wide enabled
 * flag that callers set and read.
 */
package com.cytavel.recommend.utils;

import com.cytavel.recommend.recommend.HLIVehicleGeocode;

public class HLRecommendUtil {

    /**
     * Static, so one value is shared by every caller in the process; it reads false until
     * setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * Codes 0 to 11 each map to a status, but 2 and 5 both give STATUS_RECOMMEND_LOAD_SUCCESS and
     * 3 and 11 both give STATUS_RECOMMEND_LOAD_FAIL. Any other code, such as -1 or 12, falls back
     * to STATUS_IDLE, the same as 0, so a status cannot be mapped back to a single code.
     */
    public static HLIVehicleGeocode.RecommendSpotStatus getRecommendSpotStatus(int status) {
        if (status == 0) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_IDLE;
        } else if (status == 1) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING;
        } else if (status == 2) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS;
        }  else if (status == 3) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL;
        }
        else if (status == 4) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING;
        }
        else if (status == 5) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS;
        }
        else if (status == 6) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_ZOOMING;
        }
        else if (status == 7) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_ZOOMED;
        }
        else if (status == 8) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS;
        }
        else if (status == 9) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL;
        }
        else if (status == 10) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION;
        }
        else if (status == 11) {
            return HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL;
        }
        return HLIVehicleGeocode.RecommendSpotStatus.STATUS_IDLE;
    }

    public static void setEnabled(boolean enabled) {
        HLRecommendUtil.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
