/*
 * Robolectric tests of listening, with two stations stored and the media service started before
 * each test. They tap a station in MainActivity and check that the service's player streams it
 * from a local StationServer, and that the play button stops and restarts it. They drive the
 * sleep-timer dialog and watch the service's private m_offTimer field. A MediaBrowser is used to
 * browse, search, resolve a bare media id to its stream and stop the service. Teardown pauses and
 * stops the activity, when one was built, before stopping the service.
 */
package dev.dormelin.fm.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;
import androidx.media3.session.SessionToken;

import dev.dormelin.fm.Hosts;
import dev.dormelin.fm.MainActivity;
import dev.dormelin.fm.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MyMediaPlayerService> service;
    /**
     * Set only by startMain, so it stays null in tests that build no activity, which stopAll
     * checks.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void storeStations() {
        // Stations are stored before the service starts; pop comes first and jazz second, which
        // the index checks below rely on.
        Hosts.storeStations(app);
        service = Hosts.startService(app);
    }

    @After
    public void stopAll() {
        if (main != null) {
            // The activity is paused and stopped before the service itself is stopped.
            main.pause().stop();
        }
        Hosts.stop(service);
    }

    /** MainActivity, once its list is shown and its browser is connected to the service. */
    private MainActivity startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = main.get().findViewById(R.id.grid);
        // Waits for both stations in the grid and then for the activity's browser to connect, so
        // taps and menu actions reach the service.
        Hosts.idleUntil(() -> grid.getAdapter().getCount() == 2);
        Hosts.idleUntilConnected(service.get());
        return main.get();
    }

    @Test
    public void tapPlaysTheStationStreamAndTheButtonStopsAndRestarts() throws Exception {
        // The served list file is empty, so the grid is filled from the stations stored before the
        // test; the server supplies the stream and logos.
        try (StationServer server = new StationServer(tmp.newFile(), Hosts.LOGOS)) {
            MainActivity activity = startMain();
            GridView grid = activity.findViewById(R.id.grid);
            shadowOf(grid).populateItems();
            // Position 1 is Jazz FM, the second stored station.
            grid.performItemClick(grid.getChildAt(1), 1, 1);

            Player player = service.get().mediaSession.getPlayer();
            Hosts.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
            assertEquals("jazz", player.getCurrentMediaItem().mediaId);
            // Exactly one stream request, for jazz, reached the server.
            assertEquals(List.of("jazz"), server.streamRequests());
            assertEquals("Listening to Jazz FM", ShadowToast.getTextOfLatestToast());
            // The subtitle changes only after playback starts, so it is waited for too.
            Hosts.idleUntil(() -> "Jazz FM".equals(((TextView) activity.findViewById(R.id.tvSubtitle)).getText().toString()));

            // The play button toggles: the first click stops playback to STATE_IDLE, and the
            // second starts the same station again.
            activity.findViewById(R.id.btn_play).performClick();
            Hosts.idleUntil(() -> player.getPlaybackState() == Player.STATE_IDLE);
            activity.findViewById(R.id.btn_play).performClick();
            Hosts.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
        }
    }

    /**
     * Opens the sleep-timer dialog from the menu, types the minutes into the EditText that is the
     * first child of the dialog's custom view, and presses the given button. It then runs the main
     * looper, so the click's work is done before the caller checks.
     */
    private void offTimerDialog(MainActivity activity, String minutes, int button) {
        shadowOf(activity).clickMenuItem(R.id.menu_offtimer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(minutes);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sleepTimerDialogSetsAndCancelsTheServiceTimer() throws Exception {
        MainActivity activity = startMain();
        // An empty entry confirmed with OK sets no timer.
        offTimerDialog(activity, "", DialogInterface.BUTTON_POSITIVE);
        assertNull(ReflectionHelpers.getField(service.get(), "m_offTimer"));

        offTimerDialog(activity, "30", DialogInterface.BUTTON_POSITIVE);
        // The timer reaches the service asynchronously, so its field is polled rather than read
        // once.
        Hosts.idleUntil(() -> ReflectionHelpers.getField(service.get(), "m_offTimer") != null);
        assertEquals("The radio stops in 30 minutes", ShadowToast.getTextOfLatestToast());

        // Cancel clears a running timer; the typed text is empty and ignored.
        offTimerDialog(activity, "", DialogInterface.BUTTON_NEGATIVE);
        Hosts.idleUntil(() -> ReflectionHelpers.getField(service.get(), "m_offTimer") == null);
    }

    @Test
    public void serviceBrowsesSearchesResolvesAndStops() throws Exception {
        // Connects a MediaBrowser straight to the service, with no activity in between.
        MediaBrowser browser = Hosts.await(new MediaBrowser.Builder(app,
                new SessionToken(app, new ComponentName(app, MyMediaPlayerService.class))).buildAsync());

        MediaItem root = Hosts.await(browser.getLibraryRoot(null)).value;
        List<MediaItem> children = Hosts.await(browser.getChildren(root.mediaId, 0, 10, null)).value;
        assertEquals(2, children.size());
        assertEquals("Jazz FM", children.get(1).mediaMetadata.title.toString());
        // The artwork URI is the server's logos path followed by the stored logo name.
        assertEquals("http://localhost:8765/logos/jazz.png", children.get(1).mediaMetadata.artworkUri.toString());
        assertEquals("Pop FM", Hosts.await(browser.getItem("pop")).value.mediaMetadata.title.toString());

        // Search ignores case: "JAZZ" finds the one station whose media id is jazz.
        assertEquals(LibraryResult.RESULT_SUCCESS, Hosts.await(browser.search("JAZZ", null)).resultCode);
        List<MediaItem> found = Hosts.await(browser.getSearchResult("JAZZ", 0, 10, null)).value;
        assertEquals(1, found.size());
        assertEquals("jazz", found.get(0).mediaId);

        // A single item with only its media id plays the stored station's stream.
        browser.setMediaItem(new MediaItem.Builder().setMediaId("jazz").build());
        Player player = service.get().mediaSession.getPlayer();
        Hosts.idleUntil(() -> player.getCurrentMediaItem() != null);
        assertEquals("http://localhost:8765/stream/jazz", player.getCurrentMediaItem().localConfiguration.uri.toString());

        // The service accepts the UPDATED_ITEMS custom command with RESULT_SUCCESS.
        assertEquals(SessionResult.RESULT_SUCCESS, Hosts.await(browser.sendCustomCommand(
                new SessionCommand(MyMediaPlayerService.UPDATED_ITEMS, Bundle.EMPTY), Bundle.EMPTY)).resultCode);
        browser.release();

        // Removing the task while nothing plays stops the service.
        service.get().onTaskRemoved(null);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
