/*
 * Robolectric tests of the station list path: MainActivity fetching the list from a local
 * StationServer, storing it through RadioStationsDataSource and showing it in its grid, and the
 * retry screen after a failed fetch. Other tests cover the data source and parser on their own,
 * MyAdapter's two layouts, and the media service's answers when nothing is stored. Each test runs
 * with the media service started and stops it afterwards. Tests that need the network open a
 * StationServer in a try-with-resources block, so its port is freed before the next test.
 */
package dev.dormelin.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.SessionToken;

import dev.dormelin.fm.adapters.MyAdapter;
import dev.dormelin.fm.database.RadioStationsDataSource;
import dev.dormelin.fm.mediaplayer.MyMediaPlayerService;
import dev.dormelin.fm.mediaplayer.StreamStation;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StationListTest {

    /**
     * Root folder handed to Hosts.serve; JUnit gives each test a fresh folder and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceController<MyMediaPlayerService> service;

    /**
     * Starts the media service before every test, so MainActivity and the browser find it running;
     * no stations are stored here, which the last test relies on.
     */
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
        // Two stations, ids 7 and 8, are served, and the server stays open until every check in
        // the block has run.
        try (StationServer server = Hosts.serve(tmp.getRoot(), Hosts.station(7, "pop", "Pop FM", "All hits", "pop.png"),
                Hosts.station(8, "jazz", "Jazz FM", "Smooth", "jazz.png"))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.grid);
            // The grid is filled after setup returns, so the test waits until the adapter holds
            // both stations instead of asserting at once.
            Hosts.idleUntil(() -> grid.getAdapter().getCount() == 2);

            // Under Robolectric the GridView has no child views until they are populated, so
            // getChildAt would find nothing without this call.
            shadowOf(grid).populateItems();
            assertEquals("Pop FM", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item_label)).getText().toString());
            // Child 1 is the second station served, so its slogan is "Smooth"; the grid keeps the
            // order of the list.
            assertEquals("Smooth", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_item_slogan)).getText().toString());

            // A second data source over the same database shows that the list was stored, not only
            // shown, and the logos were saved to the app's files directory under their served
            // names.
            RadioStationsDataSource datasource = new RadioStationsDataSource(activity);
            datasource.open();
            assertEquals(2, datasource.getAllStreamStations().size());
            assertTrue(activity.getFileStreamPath("pop.png").isFile());
            assertTrue(activity.getFileStreamPath("jazz.png").isFile());
        }
    }

    @Test
    public void failedDownloadOpensRetryAndRetryLoadsAgain() throws Exception {
        // No server is running yet, so the fetch fails and MainActivity starts RetryActivity for a
        // result.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosts.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult retry = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RetryActivity.class.getName(), retry.intent.getComponent().getClassName());

        // With a server up, RESULT_OK from the retry screen makes the activity load again, this
        // time getting the one served station.
        try (StationServer server = Hosts.serve(tmp.getRoot(), Hosts.station(7, "pop", "Pop FM", "All hits", "pop.png"))) {
            shadowOf(activity).receiveResult(retry.intent, Activity.RESULT_OK, null);
            GridView grid = activity.findViewById(R.id.grid);
            Hosts.idleUntil(() -> grid.getAdapter().getCount() == 1);
        }
        // The server is closed again; a cancelled retry screen finishes MainActivity instead of
        // loading.
        shadowOf(activity).receiveResult(retry.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataSourceStoresReadsDeletesAndClears() {
        RadioStationsDataSource datasource = new RadioStationsDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        // The id passed in (0) is not kept: createStreamStation returns the station with its
        // database id, and the next insert gets that id plus one, as checked below.
        StreamStation first = datasource.createStreamStation(new StreamStation(0, 7, "pop", "Pop FM", "All hits", "pop.png", "s", "m", "a", 1, "", "nl"));
        StreamStation second = datasource.createStreamStation(new StreamStation(0, 8, "jazz", "Jazz FM", "Smooth", "jazz.png", "s", "m", "a", 1, "", "nl"));
        assertTrue(first.getId() > 0);
        assertEquals(first.getId() + 1, second.getId());
        assertEquals(8, second.getStationId());
        // Stations read back in insertion order and equal to the objects createStreamStation
        // returned.
        assertEquals(Arrays.asList(first, second), datasource.getAllStreamStations());
        assertEquals("Smooth", datasource.getAllStreamStations().get(1).getSlogan());

        // Deleting removes only the given row; clearDatabase then empties the rest.
        datasource.deleteStreamStation(first);
        assertEquals(Arrays.asList(second), datasource.getAllStreamStations());
        datasource.clearDatabase();
        assertTrue(datasource.getAllStreamStations().isEmpty());
    }

    @Test
    public void parseDataSkipsAStationWithAMissingField() {
        // Renaming the slogan key leaves the second station without a field the parser requires.
        String broken = Hosts.station(8, "jazz", "Jazz FM", "Smooth", "jazz.png").replace("\"slogan\"", "\"motto\"");
        // The parser drops that station instead of failing, keeps the first with its logo name and
        // a favourite flag of "0", and returns an empty list for text that is not JSON.
        ArrayList<HashMap<String, String>> stations = new RadioStations()
                .parseData("[" + Hosts.station(7, "pop", "Pop FM", "All hits", "pop.png") + "," + broken + "]");
        assertEquals(1, stations.size());
        assertEquals("Pop FM", stations.get(0).get(RadioStations.KEY_STATION_NAME));
        assertEquals("pop.png", stations.get(0).get(RadioStations.KEY_LOGO));
        assertEquals("0", stations.get(0).get(RadioStations.KEY_FAVORITE));
        assertTrue(new RadioStations().parseData("no json").isEmpty());
    }

    @Test
    public void adapterBindsNamesInListModeAndOnlyLogosInGridMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MyAdapter reads the logo from the app's files directory, so the logo file is copied
        // there first.
        Files.copy(new File(Hosts.LOGOS, "pop.png").toPath(), app.getFileStreamPath("pop.png").toPath());
        StreamStation favorite = new StreamStation(1, 7, "pop", "Pop FM", "All hits", "pop.png", "", "", "", 0, "", "");
        favorite.setFavorite(true);
        // With false the adapter uses list mode, where a favourite's name gets " *" appended and
        // the slogan is shown as well.
        MyAdapter adapter = new MyAdapter(app, new ArrayList<>(Arrays.asList(favorite)), false);
        View row = adapter.getView(0, null, null);
        assertEquals("Pop FM *", ((TextView) row.findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals("All hits", ((TextView) row.findViewById(R.id.grid_item_slogan)).getText().toString());

        // In grid mode the item view has the image but no label view.
        adapter.setGridLayout(true);
        row = adapter.getView(0, null, null);
        assertNull(row.findViewById(R.id.grid_item_label));
        assertNotNull(row.findViewById(R.id.grid_item_image));

        // Binding reads the logo file and leaves no file open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            adapter.getView(0, row, null);
        }
        // /proc/self/fd lists the process's open descriptors on Linux; 100 binds that each leaked
        // one would pass the margin of 10 left for unrelated descriptors.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void serviceWithNoStationsAnswersBrowsersWithErrors() throws Exception {
        // With no stations stored, the library root is still returned, but both listing its
        // children and getting any item fail with RESULT_ERROR_BAD_VALUE.
        Application app = RuntimeEnvironment.getApplication();
        MediaBrowser browser = Hosts.await(new MediaBrowser.Builder(app,
                new SessionToken(app, new ComponentName(app, MyMediaPlayerService.class))).buildAsync());
        String root = Hosts.await(browser.getLibraryRoot(null)).value.mediaId;
        assertEquals(LibraryResult.RESULT_ERROR_BAD_VALUE, Hosts.await(browser.getChildren(root, 0, 10, null)).resultCode);
        assertEquals(LibraryResult.RESULT_ERROR_BAD_VALUE, Hosts.await(browser.getItem("unknown")).resultCode);
        browser.release();
    }
}
