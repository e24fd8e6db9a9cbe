/*
 * Robolectric tests of HourDetailadderActivity, the building screen opened with an "id" extra, run
 * against the Store set up by server(). Each test builds the screen and waits for the building
 * name before checking its facts, its address and, when a position is stored, its map marker.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.nortetia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HourDetailadderActivityTest {

    /** The building of the house, with its facts and its marker on the map. */
    @Test
    public void buildingShowsItsFactsAndMarker() {
        // Called only to set up the store; the returned Store is not needed here.
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourDetailadderActivity.class).putExtra("id", "1");
        HourDetailadderActivity screen = Robolectric.buildActivity(HourDetailadderActivity.class, intent).setup().get();
        // The name arrives with the server's answer, so it serves as the signal that every other
        // field is filled.
        waitFor(() -> "国贸公寓".equals(text(screen, R.id.tv_hourdetail_name)));
        assertEquals("朝阳区   国贸", text(screen, R.id.dize_tv));
        assertEquals("52000m²", text(screen, R.id.jianzumj));
        assertEquals("28层", text(screen, R.id.discs_tv));
        assertEquals("30%", text(screen, R.id.lvf_tv));
        assertEquals("国贸置业", text(screen, R.id.kfs_tv));
        assertEquals("北京市朝阳区建国门外大街1号", text(screen, R.id.tv_hourdetail_xqadder));
        List<Marker> markers = ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        // The building's marker is taken as the last one on the map; its longitude is checked to
        // within 1e-6.
        assertEquals(116.4609, markers.get(markers.size() - 1).getPosition().longitude, 1e-6);
    }

    /** A building whose position is not filled in still shows its facts. */
    @Test
    public void aBuildingWithoutAPositionStillShowsItsFacts() {
        // An empty lat string replaces building 1's latitude before the screen is built.
        server().find("buildings", "id", "1").addProperty("lat", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourDetailadderActivity.class).putExtra("id", "1");
        HourDetailadderActivity screen = Robolectric.buildActivity(HourDetailadderActivity.class, intent).setup().get();
        waitFor(() -> "国贸公寓".equals(text(screen, R.id.tv_hourdetail_name)));
        // The address still shows, so the screen keeps filling its fields when the latitude is
        // empty.
        assertEquals("北京市朝阳区建国门外大街1号", text(screen, R.id.tv_hourdetail_xqadder));
    }
}
