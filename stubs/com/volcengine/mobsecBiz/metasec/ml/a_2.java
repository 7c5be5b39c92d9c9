// Stand-in for a class of the VolcEngine security SDK (not served) that the telemetry bridge starts at
// init: the native engine behind it is not rebuilt, so starting it does nothing.
package com.volcengine.mobsecBiz.metasec.ml;

public class a_2 {
    public static void a() {
    }
}
