/*
 * Robolectric test that drives the app from launch through login to three tabs. For each screen it
 * prints the visible texts and, on x86-64 JVMs, saves a PNG. Steps run in a fixed order. The stub
 * server starts before any activity, and the launcher activity is found through the package
 * manager. Dialogs that may appear are closed if showing. The login screen is built from the
 * intent the main activity started. Between steps, settle and waitFor from TestSupport let pending
 * work run before the next screen is read.
 */
package com.nortetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import com.nortetia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): `mvn test -Dtest=AppLauncher`. Starts the stub server, lets Robolectric
 * create the Application from the manifest, starts the launcher activity and walks through the
 * first screens as a user would, printing what each screen shows and writing a PNG of it to
 * target/screens (on x86_64; the native graphics library is there for it only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * os.arch reads amd64 or x86_64 on 64-bit x86 JVMs. Elsewhere, texts are printed but no
     * pictures are written.
     */
    private static final boolean PNG = "amd64".equals(System.getProperty("os.arch"))
            || "x86_64".equals(System.getProperty("os.arch"));
    /**
     * Picture counter; names start 01, 02 and so on, in the order screens are drawn.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        String host = StubServer.start().host();
        System.out.println("stub server at " + host);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> main = Robolectric.buildActivity(launcher, launch).setup();
        settle();
        show("start", main.get());
        // getLatestDialog gives the last dialog created so far. It is captured and closed through
        // its close view only if it is still showing.
        Dialog help = ShadowDialog.getLatestDialog();
        if (help != null && help.isShowing()) {
            show("help dialog", help.getWindow().getDecorView());
            help.findViewById(R.id.iv_close).performClick();
        }

        // By now the main activity should have started the login screen. The next started intent
        // names the class to build.
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(toLogin.getComponent().getClassName())
                .asSubclass(Activity.class), toLogin).setup().get();
        show("login", login);
        ((EditText) login.findViewById(R.id.ed_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_login_psw)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The test continues only once the login activity is finishing.
        waitFor(login::isFinishing);

        // Pausing and resuming emulates coming back from login, so the main screen's resume logic
        // runs with the logged-in state.
        main.pause().resume();
        settle();
        show("logged in", main.get());
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            show("deposit prompt", prompt.getWindow().getDecorView());
            // Declines the prompt through its cancel button, as a user would.
            prompt.findViewById(R.id.bt_cancell).performClick();
        }

        // No location service runs here: the map tab gets a fix as the device would give it.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9092);
        fix.setLongitude(116.4609);
        fix.setCity("北京市");
        fix.setCityCode("010");
        // Every attached fragment that implements the location listener gets the fix through the
        // same callback a real location client would call.
        for (Fragment tab : ((FragmentActivity) main.get()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof AMapLocationListener) ((AMapLocationListener) tab).onLocationChanged(fix);
        }
        settle();
        show("map tab at a fix", main.get());

        main.get().findViewById(R.id.main_tab_fuwu).performClick();
        settle();
        show("schedule tab", main.get());
        main.get().findViewById(R.id.main_tab_we).performClick();
        settle();
        show("mine tab", main.get());
    }

    private void show(String name, Activity activity) throws IOException {
        show(name + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
    }

    /**
     * Prints the screen's texts in one line, then optionally renders the view tree into a bitmap
     * and writes it as PNG.
     */
    private void show(String name, View root) throws IOException {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
        // A view not yet laid out has zero size, and createBitmap rejects zero dimensions, so such
        // screens are printed but not drawn.
        if (PNG && root.getWidth() > 0 && root.getHeight() > 0) {
            File dir = new File("target/screens");
            dir.mkdirs();
            // The name joins the counter with the label, replacing each run of non-letters by a
            // dash. E.g. the label "help dialog" as the second picture gives 02-help-dialog.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z]+", "-")));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file.getAbsolutePath());
        }
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree.
     * Buttons and edit fields are TextViews too, so they are included. A view showing "OK" adds
     * "[OK] ", and an empty one with a hint adds the hint in parentheses.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.append('[').append(text).append("] ");
            } else if (hint != null) {
                texts.append('(').append(hint).append(") ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
