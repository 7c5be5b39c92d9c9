// Stand-in for a VolcEngine security SDK class (not served) that the telemetry bridge starts at init: the
// native engine behind it is not rebuilt, so starting it does nothing.
package telemetry.bridge;

final class filterViewModel {
    static void init() {
    }
}
