/*
 * Harness for full-app runs. launch clears process-wide static state and starts the launcher
 * intent. run advances the main looper in 50 ms steps while sleeping the same real time, and after
 * each step followActivities starts every activity the app asked for and destroys finishing ones.
 * The controllers list acts as the back stack: top and controllerOf search it from the newest end,
 * and screenshot draws the top screen with its showing dialogs.
 */
package com.zenlenia.kjqsy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric the way a device would: starts the manifest's launcher activity
 * with the real App, lets the main looper's clock run along with real time (so answers from the
 * stand-in servers arrive as they would), starts the activities the app starts, delivers
 * single-top intents to the running screen, and finishes what the app finishes.
 */
public final class AppRun {
  /**
   * Step size of run: each step advances looper time and sleeps this long, so the simulated and
   * real clocks move together.
   */
  private static final long STEP_MS = 50;

  /**
   * Every activity built, in start order. Finished ones stay in the list but are destroyed and
   * skipped by top and controllerOf.
   */
  private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

  /**
   * A start is a new process on a device; Robolectric keeps one class loader for the tests of a
   * run, so the process-wide state an earlier start left (analytics set up, stand-in records) is
   * dropped here.
   */
  public static void freshProcess() {
    try {
      // Looked up by name and reset by reflection: boolean fields go back to false, all others to
      // null. A missing class or field fails the run as an AssertionError.
      Class<?> gravity = Class.forName("com.zenlenia.app.common.GravityManager");
      for (String name : new String[] {"sdk", "initialized", "initializing", "splashTracked"}) {
        java.lang.reflect.Field f = gravity.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, f.getType() == boolean.class ? (Object) false : null);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    // Drops the calls recorded by earlier starts and clears UMConfigure's init flag so the next
    // start initialises again.
    cn.gravity.android.GravityEngineSDK.RECORDED.clear();
    com.umeng.commonsdk.UMConfigure.isInit = false;
    com.umeng.commonsdk.UMConfigure.RECORDED.clear();
  }

  /** Starts the launcher activity of the manifest, as a fresh process would. */
  public static AppRun launch() {
    freshProcess();
    Application app = RuntimeEnvironment.getApplication();
    // Null when the manifest declares no launcher activity, which fails the run at once.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (launch == null) throw new AssertionError("no LAUNCHER activity in the manifest");
    AppRun run = new AppRun();
    run.start(launch);
    return run;
  }

  /** The screen on top (the last started one that is not finishing), or null. */
  public Activity top() {
    // Searched from the newest end, so the most recently started live activity wins.
    for (int i = controllers.size() - 1; i >= 0; i--) {
      Activity a = controllers.get(i).get();
      if (!a.isFinishing() && !a.isDestroyed()) return a;
    }
    return null;
  }

  /** The controller of a live screen of this class, or null. */
  @SuppressWarnings("unchecked")
  public <T extends Activity> ActivityController<T> controllerOf(Class<T> cls) {
    for (int i = controllers.size() - 1; i >= 0; i--) {
      ActivityController<? extends Activity> c = controllers.get(i);
      if (cls.isInstance(c.get()) && !c.get().isFinishing() && !c.get().isDestroyed()) {
        return (ActivityController<T>) c;
      }
    }
    return null;
  }

  /** Lets the app run for ms milliseconds of its clock (and as much real time). */
  public AppRun run(long ms) {
    // For example, run(1000) makes 20 steps of 50 ms, about one second on both clocks.
    for (long t = 0; t < ms; t += STEP_MS) {
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
      followActivities();
      try {
        Thread.sleep(STEP_MS);
      } catch (InterruptedException e) {
        // Restores the interrupt flag and returns early, skipping the remaining steps and the
        // final idle.
        Thread.currentThread().interrupt();
        return this;
      }
    }
    // A last idle runs whatever is already due, and one more follow picks up any starts it made.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    followActivities();
    return this;
  }

  /** Starts what the app asked to start, and tears down what it finished. */
  private void followActivities() {
    Application app = RuntimeEnvironment.getApplication();
    Intent next;
    // Drains every pending start, including those posted by activities started inside this loop.
    while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
      start(next);
    }
    for (ActivityController<? extends Activity> c : controllers) {
      Activity a = c.get();
      // Only activities that are finishing and not yet destroyed, so each is torn down once.
      if (a.isFinishing() && !a.isDestroyed()) c.pause().stop().destroy();
    }
  }

  private void start(Intent intent) {
    Class<? extends Activity> cls;
    try {
      // The class comes from the intent's component; a name not on the class path fails the run.
      cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new AssertionError("the app started a screen that is not built: " + intent, e);
    }
    // With either flag, a live activity of the same class gets the intent through newIntent
    // instead of a second instance being built.
    int singleTop = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    ActivityController<? extends Activity> running = controllerOf(cls);
    if (running != null && (intent.getFlags() & singleTop) != 0) {
      running.newIntent(intent);
      return;
    }
    // Taken before the new controller is added, so this is the screen being covered.
    Activity below = top();
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    controllers.add(c);
    if (below != null && !below.isFinishing()) {
      for (ActivityController<? extends Activity> b : controllers) {
        // The covered screen is paused and stopped, as on a device when another activity comes on
        // top.
        if (b.get() == below) b.pause().stop();
      }
    }
  }

  /** The dialogs now on screen, oldest first. */
  public static List<Dialog> showingDialogs() {
    List<Dialog> out = new ArrayList<>();
    // Only dialogs still showing are kept, in the order getShownDialogs returns them.
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing()) out.add(d);
    }
    return out;
  }

  /** Draws the top screen and any dialogs over it into target/screenshots/name.png. */
  public File screenshot(String name) throws Exception {
    Activity a = top();
    if (a == null) throw new AssertionError("no screen is showing");
    View root = a.getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    root.draw(canvas);
    for (Dialog d : showingDialogs()) {
      View dv = d.getWindow().getDecorView();
      // Each dialog first dims everything drawn before it with a translucent black layer, then is
      // drawn centred on the screen.
      canvas.drawColor(Color.argb(0x99, 0, 0, 0));
      canvas.save();
      canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
      dv.draw(canvas);
      canvas.restore();
    }
    // The path is relative to the working directory of the test run.
    File out = new File("target/screenshots/" + name + ".png");
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(out)) {
      if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new AssertionError("PNG not written");
    }
    System.out.println("screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out.getAbsolutePath());
    return out;
  }
}
