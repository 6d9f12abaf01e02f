package dev.dormelin.fm;

import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.media3.common.Player;

import dev.dormelin.fm.mediaplayer.MyMediaPlayerService;
import dev.dormelin.fm.stubs.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/**
 * Starts the app in its host, Robolectric, on a device with Wi-Fi: the stand-in station server
 * serves stubs/data, the media service's binder is registered as a device does, SplashActivity is
 * launched and followed to MainActivity, whose stations are printed; the first is tapped and what
 * the service plays is printed. Not a test:
 * mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.networks(app, Hosts.network(TYPE_WIFI, "WIFI", true));
        try (StationServer server = new StationServer(new File("stubs/data/stations.json"), Hosts.LOGOS)) {
            ServiceController<MyMediaPlayerService> service = Hosts.startService(app);

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Hosts.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            GridView grid = main.get().findViewById(R.id.grid);
            Hosts.idleUntil(() -> grid.getAdapter().getCount() > 0);
            Hosts.idleUntilConnected(service.get());
            shadowOf(grid).populateItems();
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println("Station: " + ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_label)).getText()
                        + " - " + ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_slogan)).getText());
            }

            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Player player = service.get().getSessions().get(0).getPlayer();
            Hosts.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
            System.out.println("Tapped the first station; the service plays " + player.getCurrentMediaItem().mediaId
                    + " (state READY, playing " + player.isPlaying() + "), streams asked for: " + server.streamRequests());
            System.out.println("MainActivity shows: " + ((TextView) main.get().findViewById(R.id.tvSubtitle)).getText());

            main.pause().stop().destroy();
            Hosts.stop(service);
        }
    }
}
