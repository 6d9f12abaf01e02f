package dev.dormelin.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import dev.dormelin.fm.database.RadioStationsDataSource;
import dev.dormelin.fm.mediaplayer.MyMediaPlayerService;
import dev.dormelin.fm.stubs.StationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StationListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceController<MyMediaPlayerService> service;

    @Before
    public void startService() {
        service = Hosts.startService(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopService() {
        Hosts.stop(service);
    }

    @Test
    public void downloadsStoresAndShowsTheStations() throws Exception {
        try (StationServer server = Hosts.serve(tmp.getRoot(), Hosts.station(7, "pop", "Pop FM", "All hits", "pop.png"),
                Hosts.station(8, "jazz", "Jazz FM", "Smooth", "jazz.png"))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.grid);
            Hosts.idleUntil(() -> grid.getAdapter().getCount() == 2);

            shadowOf(grid).populateItems();
            assertEquals("Pop FM", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item_label)).getText().toString());
            assertEquals("Smooth", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_item_slogan)).getText().toString());

            RadioStationsDataSource datasource = new RadioStationsDataSource(activity);
            datasource.open();
            assertEquals(2, datasource.getAllStreamStations().size());
            assertTrue(activity.getFileStreamPath("pop.png").isFile());
            assertTrue(activity.getFileStreamPath("jazz.png").isFile());
        }
    }
}
