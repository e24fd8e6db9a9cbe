/*
 * Tests of the repair request form and its photo grid. The static helpers, also used by
 * AdviceActivityTest, work the grid as a user would: photos writes real PNG files, tiles reads the
 * grid's items, tap clicks a tile and returns the activity it started for a result, pick answers
 * the picker through receiveResult, and submit fills the text fields and confirms. The grid lists
 * the picked paths and then an "add" tile whose item is "000000", which is absent once three
 * photos are held. The tests cover what is sent, the three-photo limit, preview, and a photo that
 * cannot be prepared for upload.
 */
package com.nortetia.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortetia.R;
import com.nortetia.Util.FileUtil;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.png;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FixApplyActivityTest {
    private Store store;
    private Activity form;

    @Before
    public void open() {
        store = server();
        logIn(store, "13800000001");
        form = Robolectric.buildActivity(FixApplyActivity.class).setup().get();
    }

    /** Small real pictures, written where a photo picker would find them. */
    static ArrayList<String> photos(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // 40 by 30 blank PNGs in the app's cache directory are real image files the form can read
        // and compress.
        for (String name : names) paths.add(png(name, 40, 30).getPath());
        return paths;
    }

    static GridView grid(Activity a) {
        // The grid's child views exist only after layout, which this idle lets run; tap and the
        // delete test rely on getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the grid lay out its tiles
        return (GridView) a.findViewById(R.id.gridView);
    }

    /** What the grid's tiles show: photo paths, "000000" for the "add" tile. */
    static List<String> tiles(Activity a) {
        GridView grid = grid(a);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) tiles.add((String) grid.getAdapter().getItem(i));
        return tiles;
    }

    static Intent tap(Activity a, int tile) {
        GridView grid = grid(a);
        // Clicks as the grid does itself, passing the tile's view, its position, and the position
        // as id.
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        // Takes, and removes from the queue, the activity the tap started for a result: the picker
        // for the add tile, the preview for a photo.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Taps the "add" tile and answers the photo picker with these photos. */
    static Intent pick(Activity a, ArrayList<String> paths) {
        // The add tile is found by its "000000" item, since its position depends on how many
        // photos are held.
        Intent picker = tap(a, tiles(a).indexOf("000000"));
        // The picked paths go back under "select_result", the key the form reads from the picker's
        // answer.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return picker;
    }

    static void submit(Activity a, String title, String content) {
        ((TextView) a.findViewById(R.id.tv_title)).setText(title);
        ((TextView) a.findViewById(R.id.tv_content)).setText(content);
        a.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void sendsTheRequestWithItsPhotos() throws Exception {
        pick(form, photos("a.png", "b.png"));
        submit(form, "水龙头漏水", "厨房水龙头一直滴水");
        waitFor(form::isFinishing);
        JsonObject sent = store.table("service").get(0);
        // type "0" marks a repair request; AdviceActivityTest expects "1" from its form.
        assertEquals("0", sent.get("type").getAsString());
        assertEquals("水龙头漏水", sent.get("title").getAsString());
        String[] pics = sent.get("pics").getAsString().split(",");
        assertEquals(2, pics.length);
        // The server also keeps the uploaded file under the name it returned, so the second photo
        // reached the store.
        assertNotNull(store.picture(pics[1]));
    }

    @Test
    public void takesAtMostThreePhotosAndDeletingOneBringsBackTheAddTile() throws Exception {
        ArrayList<String> three = photos("a.png", "b.png", "c.png");
        // A copy is handed over, so three stays unchanged for the comparisons even if the form
        // keeps and edits the list it gets.
        Intent picker = pick(form, new ArrayList<>(three));
        // With no photo held yet the picker may take up to three; three picked fill the grid,
        // leaving no add tile.
        assertEquals(3, picker.getIntExtra("max_select_count", 0));
        assertEquals(three, tiles(form));

        grid(form).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting the first photo shifts the others forward, and the add tile returns last
        // because fewer than three are held.
        assertEquals(Arrays.asList(three.get(1), three.get(2), "000000"), tiles(form));
    }

    @Test
    public void previewLeavesTheGridsOwnListAlone() throws Exception {
        ArrayList<String> two = photos("a.png", "b.png");
        pick(form, new ArrayList<>(two));
        Intent preview = tap(form, 0);
        // The preview gets only the two photo paths, never the "000000" item.
        assertEquals(two, preview.getStringArrayListExtra("extra_photos"));
        shadowOf(form).receiveResult(preview, Activity.RESULT_CANCELED, null);
        // After a cancelled preview the grid is the same as before, add tile included.
        assertEquals(Arrays.asList(two.get(0), two.get(1), "000000"), tiles(form));
    }

    @Test
    public void aPhotoThatCannotBePreparedIsLeftOutOfTheRequest() throws Exception {
        pick(form, photos("a.png"));
        File cache = new File(FileUtil.getImageCachePath());
        FileUtil.cleanDirectory(cache);
        cache.delete();
        // A plain file where the compressed-picture directory should be means no compressed copy
        // can be written.
        cache.createNewFile(); // a file where the compressed pictures go: none can be written
        try {
            submit(form, "门锁坏了", "大门门锁打不开");
            waitFor(form::isFinishing);
            // The request still goes out, with an empty pics text instead of failing.
            assertEquals("", store.table("service").get(0).get("pics").getAsString());
        } finally {
            // The plain file is removed whether or not the test passes, so it does not stay in the
            // cache path afterwards.
            cache.delete();
        }
    }
}
