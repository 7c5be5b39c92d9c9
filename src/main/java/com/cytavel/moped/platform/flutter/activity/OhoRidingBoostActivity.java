/*
 * Hosts a page in a FlutterHostFragmentActivity and passes each new Intent to the Flutter side as
 * an event. onNewIntent calls extractParams, wraps the map with the fixed action
 * "_action_new_intent" in HBRidingEventBean, converts the bean with JsonUtils.toJson under the
 * "_params" key, and sends it on the "_hb_ride_riding_surface_channel" channel through
 * SparrowEvent. The pause and resume overrides print any exception from the superclass call and
 * then carry on.
 */
package com.cytavel.moped.platform.flutter.activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragmentActivity;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.sparrow_event.SparrowEvent;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Flutter嵌套骑行页，收到新Intent时通过事件通道通知Flutter
 */
public class OhoRidingBoostActivity extends FlutterHostFragmentActivity {

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // An Intent without a "params" extra yields an empty map, so the event is still sent, only
        // with no parameters.
        Map<String, Object> params = extractParams(intent);
        HBRidingEventBean bean = new HBRidingEventBean(
                "_action_new_intent",
                params);
        Map<String, Serializable> eventMap = new HashMap<>();
        eventMap.put("_params", JsonUtils.toJson(bean));
        SparrowEvent.getEventInvoker().sendEvent("_hb_ride_riding_surface_channel", eventMap);
    }

    @Override
    public void onPause() {
        try {
            // An exception thrown by the superclass pause is printed and not rethrown, so the
            // activity keeps going.
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, Object> extractParams(Intent intent) {
        if (intent.hasExtra("params")) {
            // The extra must be a BoostFlutterActivity.SerializableMap; any other type stored
            // under "params" makes this cast throw ClassCastException.
            BoostFlutterActivity.SerializableMap serializableMap = (BoostFlutterActivity.SerializableMap) intent.getExtras().get("params");
            return serializableMap.getMap();
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Payload turned into JSON by onNewIntent: action names the event and params carries the
     * Intent's map.
     */
    public static class HBRidingEventBean implements Serializable {
        public String action;
        public Map<String, Object> params;

        private HBRidingEventBean(String action, Map<String, Object> params) {
            this.action = action;
            this.params = params;
        }
    }
}
