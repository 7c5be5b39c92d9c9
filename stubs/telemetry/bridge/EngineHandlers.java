// Stand-ins for the VolcEngine security SDK's numbered engine handlers (not served), which the telemetry
// bridge registers at init: the native engine behind them is not rebuilt, so each answers null.
package telemetry.bridge;

final class Handler16777217 extends Dispatcher.Handler {
}

final class Handler16777218 extends Dispatcher.Handler {
}

final class Handler16777219 extends Dispatcher.Handler {
}

final class Handler16777221 extends Dispatcher.Handler {
}

final class Handler16777222 extends Dispatcher.Handler {
}

final class Handler16777223 extends Dispatcher.Handler {
}

final class Handler16777224 extends Dispatcher.Handler {
}

final class Handler16777225 extends Dispatcher.Handler {
}

final class Handler16777226 extends Dispatcher.Handler {
}

final class Handler16777228 extends Dispatcher.Handler {
}

final class Handler16777232 extends Dispatcher.Handler {
}

final class Handler16777233 extends Dispatcher.Handler {
}

final class Handler16777235 extends Dispatcher.Handler {
}

final class Handler16777238 extends Dispatcher.Handler {
}

final class Handler16777239 extends Dispatcher.Handler {
}

final class Handler16777240 extends Dispatcher.Handler {
}

final class Handler16777241 extends Dispatcher.Handler {
}

final class Handler16777242 extends Dispatcher.Handler {
}

final class Handler16777243 extends Dispatcher.Handler {
}

final class Handler16777244 extends Dispatcher.Handler {
}

final class Handler16777248 extends Dispatcher.Handler {
}

final class Handler16777249 extends Dispatcher.Handler {
}

final class Handler16777250 extends Dispatcher.Handler {
}

final class Handler16777251 extends Dispatcher.Handler {
}

final class Handler16777252 extends Dispatcher.Handler {
}

final class Handler16777253 extends Dispatcher.Handler {
}

final class Handler16777254 extends Dispatcher.Handler {
}

final class Handler16777255 extends Dispatcher.Handler {
}

final class Handler16777256 extends Dispatcher.Handler {
}

final class Handler16777257 extends Dispatcher.Handler {
}

final class Handler16777258 extends Dispatcher.Handler {
}

final class Handler16777259 extends Dispatcher.Handler {
}

final class Handler33554435 extends Dispatcher.Handler {
}
