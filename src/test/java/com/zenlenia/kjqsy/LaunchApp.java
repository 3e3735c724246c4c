/*
 * Two launch tests built on AppRun. They use native graphics and a fixed 411x891 dp xxhdpi screen,
 * so screenshots hold real pixels at a known size.
 */
package com.zenlenia.kjqsy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app (the manifest's launcher activity, the real App) and saves what the
 * screen shows. First run: the privacy dialog (target/screenshots/launch.png). A second run taps
 * agree and lets the app go on to the main screen (target/screenshots/main.png).
 * Kept out of the normal test run by its name; run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    AppRun app = AppRun.launch().run(1_000);
    app.screenshot("launch");
  }

  @Test
  public void launchAndAgree() throws Exception {
    AppRun app = AppRun.launch().run(1_000);
    List<Dialog> dialogs = AppRun.showingDialogs();
    assertFalse("no privacy dialog on first run", dialogs.isEmpty());
    // The newest showing dialog is taken as the privacy dialog, and it must have the agree button.
    View agree = dialogs.get(dialogs.size() - 1).findViewById(R.id.btn_agree);
    assertNotNull(agree);
    agree.performClick();
    // Eight seconds on both clocks let the start-up that follows agreeing finish before the
    // screenshot.
    app.run(8_000);
    app.screenshot("main");
  }
}
