package com.nortetia;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.StubServer;
import com.nortetia.stubserver.Store;
import com.zhy.http.okhttp.request.RequestCall;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stub server the app talks to, waiting for its answers on the main looper, and what several tests do alike. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server once, points DSApi at it, and gives its store back fresh; storage, which each screen asks for, is allowed. */
    public static Store server() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Store store = StubServer.start().store();
        store.reset();
        return store;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Runs the main looper until no request of the app is on its way and each answer has been handled. */
    public static void settle() {
        waitFor(() -> {
            OkHttpClient client = ReflectionHelpers.getStaticField(RequestCall.class, "client");
            // an answer is posted to the main looper before its call counts as done
            boolean quiet = client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
            return quiet && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The user of this phone logged in, as the login screen leaves it. */
    public static void logIn(Store store, String phone) {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SystemConsts.USER_TOKEN, store.login(phone));
    }

    /** Runs the action while the app's requests go where nothing answers. */
    public static void whileServerDown(Runnable action) {
        String server = DSApi.SERVER;
        DSApi.SERVER = DSApi.HOST + "/down/";
        try {
            action.run();
        } finally {
            DSApi.SERVER = server;
        }
    }

    /** Adds houses fromId..toId to the store, each a copy of house "like". */
    public static void copyHouse(Store store, String like, int fromId, int toId) {
        for (int id = fromId; id <= toId; id++) {
            JsonObject h = store.find("houses", "id", like).deepCopy();
            h.addProperty("id", id);
            store.table("houses").add(h);
        }
    }

    public static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** A finger drag over the list by dy pixels (down > 0 from its first row, up < 0 from its last), then let go. */
    public static void pull(PullToRefreshListView view, int dy) {
        ListView list = view.getRefreshableView();
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lays the rows out
        long t = SystemClock.uptimeMillis();
        int y = dy > 0 ? 10 : view.getHeight() - 10;
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 4}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}};
        for (int[] s : steps) {
            MotionEvent e = MotionEvent.obtain(t, t, s[0], 10, y + s[1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** What the bar above the list says ("" at rest; pull-down). */
    public static String header(PullToRefreshListView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /** What the bar below the list says ("" at rest; pull-up). */
    public static String footer(PullToRefreshListView view) {
        return ((TextView) view.getChildAt(2)).getText().toString();
    }

    /** A real picture file, as a camera, the gallery or the crop screen hands back. */
    public static File png(String name, int w, int h) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
