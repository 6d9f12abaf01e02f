package dev.dormelin.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import dev.dormelin.fm.mediaplayer.MyMediaPlayerService;
import dev.dormelin.fm.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MyMediaPlayerService> service;

    @Before
    public void storeStations() {
        Hosts.storeStations(app);
        service = Hosts.startService(app);
    }

    @After
    public void stopService() {
        Hosts.stop(service);
    }

    private static GridView shownGrid(MainActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.grid);
        Hosts.idleUntil(() -> grid.getAdapter().getCount() == 2);
        shadowOf(grid).populateItems();
        return grid;
    }

    private static String label(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.grid_item_label)).getText().toString();
    }

    @Test
    public void settingsScreenWritesTheKeysAndGridModeShowsOnReturn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shownGrid(main.get());
        shadowOf(main.get()).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        main.pause();
        ListView list = Robolectric.buildActivity(SettingsActivity.class).setup().get().getListView();
        shadowOf(list).populateItems();
        for (int i = 0; i < 3; i++) {
            shadowOf(list).performItemClick(i);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.getBoolean("isSplashEnabled", true));
        assertFalse(prefs.getBoolean("isWarningEnabled", true));
        assertTrue(prefs.getBoolean("isGridView", false));

        main.resume();
        GridView grid = shownGrid(main.get());
        assertEquals(3, grid.getNumColumns());
        assertNull(grid.getChildAt(0).findViewById(R.id.grid_item_label));
    }

    @Test
    public void longPressMarksAFavoriteThatSurvivesARestart() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = shownGrid(main.get());
        grid.showContextMenuForChild(grid.getChildAt(1));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(8), new Settings(app).getFavorites());
        shadowOf(grid).populateItems();
        assertEquals("Jazz FM *", label(grid, 1));
        main.pause().stop().destroy();

        grid = shownGrid(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Pop FM", label(grid, 0));
        assertEquals("Jazz FM *", label(grid, 1));
    }

    @Test
    public void favoritesKeepEachIdOnceLastSkipBadLinesAndClear() throws Exception {
        Settings settings = new Settings(app);
        settings.addToFavorites(1);
        settings.addToFavorites(2);
        settings.addToFavorites(1);
        assertEquals(Arrays.asList(2, 1), new Settings(app).getFavorites());

        try (FileOutputStream out = app.openFileOutput("favorites.dvb", 0)) {
            out.write("3\nstation\n4\n".getBytes());
        }
        settings = new Settings(app);
        assertEquals(Arrays.asList(3, 4), settings.getFavorites());
        settings.clearFavorites();
        assertTrue(settings.getFavorites().isEmpty());
        assertTrue(new Settings(app).getFavorites().isEmpty());
    }

    @Test
    public void optionsMenuOpensHelpAndHoldsTheCastButtonWithoutPlayServices() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem cast = menu.findItem(R.id.media_route_menu_item);
        assertTrue(MenuItemCompat.getActionProvider(cast) instanceof MediaRouteActionProvider);

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_info));
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CastOptions options = new CastOptionsProvider().getCastOptions(activity);
        assertEquals(activity.getString(R.string.cast_id), options.getReceiverApplicationId());
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        assertEquals(MainActivity.class.getName(), notification.getTargetActivityClassName());
        assertEquals(Arrays.asList(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING), notification.getActions());
        assertArrayEquals(new int[]{0, 1}, notification.getCompatActionIndices());
    }
}
