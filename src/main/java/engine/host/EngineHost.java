/*
 * Builds one engine around a FlutterJNI, which is either passed in or created here. It registers
 * itself by id in a static map and builds a message channel on the engine's assets. It then
 * creates channels on that messenger and hands the platform-views controller, a second
 * platform-views host, the localization plugin and the settings channel to the JNI. These handlers
 * are all set before the JNI is attached to native code. Only after attaching does it create the
 * renderer, the platform-views registry and the system channel, and finally it applies the current
 * configuration and the accessibility wrapper.
 */
package engine.host;

import a0.f0_2;
import a0.n0_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import w2.m_2;

import x3.n_2;

/*
 * This class is responsible for setting up the Flutter engine.
 */
public final class EngineHost {

  /**
   * Each construction takes the current value as its id and then increments it, so ids start at 1
   * and are not reused.
   */
  public static long nextEngineId = 1L;
  public static final HashMap<Long, EngineHost> instances = new HashMap<>();

  public final HashSet listeners = new HashSet<>();
  public final l3.f_2 lifecycleListener = new l3.f_2(1, this);
  /**
   * Field initializers run before the constructor body, so the id is set before the instances map
   * is updated below.
   */
  public final long engineId = nextEngineId++;
  public final FlutterJNI flutterJni;
  public final f0_2 platformViewsRegistry;
  public final n0_2 pluginRegistry;
  public final b2.b_2 systemChannel;
  public final p3.b_2 binaryMessenger;
  public final z3.a_2 localizationPlugin;
  public final x3.c_2 keyEventChannel;
  public final o0.d_2 lifecycleChannel;
  public final x3.a_2 platformChannel;
  public final x3.a_2 textInputChannel;
  public final f0_2 restorationChannel;
  public final x3.j_2 localizationChannel;
  public final x3.k_2 navigationChannel;
  public final x3.k_2 deferredComponentChannel;
  public final x3.b_2 broadcastChannel;
  public final x3.l_2 windowInfoChannel;
  public final n_2 settingsChannel;
  public final o0.d_2 mouseCursorChannel;
  public final io.flutter.embedding.engine.renderer.i_2 renderer;
  public final io.flutter.plugin.platform.k_2 platformViewsController;
  public final io.flutter.plugin.platform.j_2 platformViewsHost;

  public EngineHost(
      Context context,
      FlutterJNI flutterJNI,
      io.flutter.plugin.platform.k_2 platformViewsController,
      boolean waitForRestorationData,
      boolean isZeroSized) {
    instances.put(engineId, this);

    AssetManager assetManager;
    // A package context for the app's own package is tried first; if the name is not found, the
    // given context's assets are used instead.
    try {
      assetManager = context.createPackageContext(context.getPackageName(), 0).getAssets();
    } catch (PackageManager.NameNotFoundException e) {
      assetManager = context.getAssets();
    }

    f0_2 loaderHolder = f0_2.O();

    // A null JNI is the first engine's case; a spawned JNI arrives already created.
    if (flutterJNI == null) {
      flutterJNI = new FlutterJNI();
    }

    this.flutterJni = flutterJNI;

    this.binaryMessenger = new p3.b_2(flutterJNI, assetManager, engineId);
    // Messages from the engine are routed to the messenger's l handler.
    this.flutterJni.setPlatformMessageHandler(this.binaryMessenger.l);

    Objects.requireNonNull(f0_2.O());

    this.pluginRegistry = new n0_2(this.binaryMessenger, flutterJNI);
    new t3.a_2(this.binaryMessenger);

    this.keyEventChannel = new x3.c_2(binaryMessenger);
    // Kept local; only the localization plugin below receives it.
    f0_2 localizationChannel = new f0_2(binaryMessenger, 27);
    this.lifecycleChannel = new o0.d_2(binaryMessenger, 19);
    this.platformChannel = new x3.a_2(binaryMessenger, 1);
    this.textInputChannel = new x3.a_2(binaryMessenger, 0);
    this.restorationChannel = new f0_2(binaryMessenger, 28);
    // Kept local until the end, where it is wrapped and given to the system channel.
    f0_2 accessibilityChannel = new f0_2(binaryMessenger, context.getPackageManager());
    this.localizationChannel = new x3.j_2(binaryMessenger, isZeroSized);
    this.mouseCursorChannel = new o0.d_2(binaryMessenger, 28);
    this.navigationChannel = new x3.k_2(binaryMessenger, 0);
    this.settingsChannel = new n_2(binaryMessenger);
    this.deferredComponentChannel = new x3.k_2(binaryMessenger, 2);
    this.broadcastChannel = new x3.b_2(binaryMessenger);
    this.windowInfoChannel = new x3.l_2(binaryMessenger);
    this.localizationPlugin = new z3.a_2(context, localizationChannel);
    s3.d_2 flutterLoader = (s3.d_2) loaderHolder.j;
    // A fresh JNI is not attached, so the loader is started with this context and no VM arguments.
    // A spawned JNI is already attached and skips this step.
    if (!flutterJNI.isAttached()) {
      flutterLoader.d(context.getApplicationContext());
      flutterLoader.a(context, null);
    }

    io.flutter.plugin.platform.j_2 host =
        new io.flutter.plugin.platform.j_2();
    // The host shares the controller's i value, and both are bound to the same JNI.
    host.i = platformViewsController.i;

    host.l = flutterJNI;

    platformViewsController.l = flutterJNI;

    this.flutterJni.addEngineLifecycleListener(this.lifecycleListener);
    flutterJNI.setPlatformViewsController(platformViewsController);
    flutterJNI.setPlatformViewsController2(host);
    flutterJNI.setLocalizationPlugin(this.localizationPlugin);

    Objects.requireNonNull(loaderHolder);
    flutterJNI.setDeferredComponentManager(null);

    flutterJNI.setSettingsChannel(this.settingsChannel);

    // Attachment happens once the handlers above are in place. If the JNI is still unattached
    // afterwards, the failure is logged and construction ends with an exception.
    if (!flutterJNI.isAttached()) {
      flutterJNI.attachToNative();
      if (!flutterJNI.isAttached()) {
        b0.c_2.e("FlutterEngine failed to attach to its native Object reference.");
        throw null;
      }
    }

    this.renderer = new io.flutter.embedding.engine.renderer.i_2(flutterJNI);
    this.platformViewsController = platformViewsController;
    this.platformViewsHost = host;
    // The registry bundles the controller as j and the host as k.
    f0_2 platformViewsChannel = new f0_2(9, '\0');
    platformViewsChannel.j = platformViewsController;
    platformViewsChannel.k = host;
    this.platformViewsRegistry = platformViewsChannel;
    this.systemChannel = new b2.b_2(context.getApplicationContext(), this, flutterLoader);
    this.localizationPlugin.b(context.getResources().getConfiguration());

    // m_2.h runs only when the caller asked to wait for restoration data and the loader's e.e flag
    // is set.
    if (waitForRestorationData && flutterLoader.e.e) {
      m_2.h(this);
    }

    a.a_2.f(context, this);
    this.systemChannel.a(new b4.a_2(accessibilityChannel));
  }

}
