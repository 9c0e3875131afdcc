// Stand-in for the Flutter engine's Android embedding: no Dart runs here; the engine only holds
// the messenger through which the host and the tests call the app as Dart would.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
