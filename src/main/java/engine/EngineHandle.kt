package engine

import io.flutter.embedding.engine.FlutterJNI

/** The engine's handle on its native side. */
class EngineHandle(@JvmField val jni: FlutterJNI)
