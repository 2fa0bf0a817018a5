/*
 * Creates Flutter engines and keeps them in creation order. The constructor starts the shared
 * loader held by f0_2.O() if its b flag is false, and only then passes it the Dart VM arguments.
 * createEngine reads its settings from a ResultSource, builds or spawns an EngineHost, appends it
 * to the list, and registers an o3.f_2 listener that holds both the group and the engine.
 */
package engine.host;

import a0.f0_2;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.List;

/*
 * Creates Flutter engines. The first engine creates and attaches its own FlutterJNI; every
 * later engine is spawned from the first engine's FlutterJNI.
 */
public final class EngineGroup {

  /**
   * Index 0 must stay the first engine, because each later createEngine spawns from its
   * FlutterJNI.
   */
  public final ArrayList<EngineHost> engines;

  /**
   * If the loader was already started by an earlier group, dartVmArgs are ignored.
   */
  public EngineGroup(n3.d_2 context, String[] dartVmArgs) {
    this.engines = new ArrayList<>();
    s3.d_2 loader = (s3.d_2) f0_2.O().j;
    if (!loader.b) {
      loader.d(context.getApplicationContext());
      loader.a(context.getApplicationContext(), dartVmArgs);
    }
  }

  /**
   * The options hold the context, the entrypoint, the initial route, the entrypoint's arguments,
   * the restoration wait (useFirst) and the zero-sized flag.
   */
  public final EngineHost createEngine(ResultSource options) {
    Context act = (Context) options.contextOrClock;
    p3.a_2 dartEntrypoint = (p3.a_2) options.entrypointOrOwner;
    String initialRoute = (String) options.initialRoute;
    List dartEntrypointArgs = (List) options.argsOrDelegate;
    io.flutter.plugin.platform.k_2 platformViewsController =
        new io.flutter.plugin.platform.k_2();
    boolean waitForRestorationData = options.useFirst;
    boolean isZeroSized = options.isZeroSized;

    FlutterJNI flutterJni;

    // The default entrypoint is "main" at the loader's e.b path, so the loader must already be
    // started.
    if (dartEntrypoint == null) {
      f0_2 loaderHolder = f0_2.O();
      s3.d_2 loader = (s3.d_2) loaderHolder.j;
      if (!loader.b) {
        throw new AssertionError("DartEntrypoints can only be created once a FlutterEngine is created.");
      }

      dartEntrypoint = new p3.a_2(loader.e.b, "main");
    }

    EngineHost engine;

    if (this.engines.size() == 0) {
      engine = new EngineHost(act, null, platformViewsController, waitForRestorationData, isZeroSized);

      // The route is sent over the platform channel before the next step starts the entrypoint.
      if (initialRoute != null) {
        engine.platformChannel.a.a("setInitialRoute", initialRoute, null);
      }

      engine.binaryMessenger.d(dartEntrypoint, dartEntrypointArgs);
    } else {
      engine = this.engines.get(0);
      // If the first engine is not attached, nothing is added to the list and callers get null.
      if (!engine.flutterJni.isAttached()) {
        b0.c_2.j("Spawn can only be called on a fully constructed FlutterEngine");
        return null;
      }

      // The id passed is the one the new EngineHost will take for itself, because its engineId is
      // read from the same counter. For example, if the counter is 3, spawn gets 3, the engine's
      // engineId becomes 3 and the counter moves to 4.
      flutterJni = engine.flutterJni.spawn(dartEntrypoint.c, dartEntrypoint.b, initialRoute,
              dartEntrypointArgs, EngineHost.nextEngineId);

      engine = new EngineHost(act, flutterJni, platformViewsController, waitForRestorationData, isZeroSized);
    }

    this.engines.add(engine);

    o3.f_2 listener = new o3.f_2(this, engine);
    engine.listeners.add(listener);

    return engine;
  }
}
