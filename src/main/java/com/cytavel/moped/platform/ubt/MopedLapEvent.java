/*
 * Defines a custom tracking event "mopedLap" in category "moped", tagged with the caller's process
 * name and a fixed description.
 */
package com.cytavel.moped.platform.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

public class MopedLapEvent extends CustomUbtEvent {
    public MopedLapEvent(String mopedProcess) {
        super("mopedLap", "moped");
        putBusinessInfo("moped_process_name", mopedProcess);
        putBusinessInfo("description", "助力车行为链路分析埋点");
    }
}
