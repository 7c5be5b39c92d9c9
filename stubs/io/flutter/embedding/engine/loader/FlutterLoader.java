// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.embedding.engine.loader;

/** Finds and loads the Dart code (the default one when an engine is given none). */
public class FlutterLoader {
}
