package dev.dormelin.fm;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static dev.dormelin.fm.Hosts.network;
import static dev.dormelin.fm.Hosts.networks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dev.dormelin.fm.utils.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static AlertDialog dialogSaying(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void connectionPrefersWifiThenMobileThenAnyOther() {
        networks(app, network(TYPE_MOBILE, "MOBILE", true), network(TYPE_WIFI, "WIFI", true));
        assertEquals(Connection.CON_WIFI_CONNECTION, Connection.haveNetworkConnection(app));
        networks(app, network(TYPE_WIFI, "WIFI", false), network(TYPE_MOBILE, "MOBILE", true));
        assertEquals(Connection.CON_MOBILE_CONNECTION, Connection.haveNetworkConnection(app));
        networks(app, network(TYPE_WIFI, "WIFI", false));
        assertEquals(Connection.CON_OTHER_CONNECTION, Connection.haveNetworkConnection(app));
        networks(app, network(TYPE_ETHERNET, "ETHERNET", true));
        assertEquals(Connection.CON_OTHER_CONNECTION, Connection.haveNetworkConnection(app));
        networks(app);
        assertEquals(Connection.CON_NO_CONNECTION, Connection.haveNetworkConnection(app));
    }

    @Test
    public void splashWithoutNetworkOffersRefreshAndClose() {
        networks(app);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialogSaying(R.string.no_internet_info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(SplashActivity.class.getName(), started(splash));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialogSaying(R.string.no_internet_info).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
    }

    @Test
    public void splashOnMobileWarnsThenContinuesToMain() {
        networks(app, network(TYPE_MOBILE, "MOBILE", true));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isSplashEnabled", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialogSaying(R.string.warning_text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void splashOnWifiOpensMainAfterTwoSecondsOnScreen() {
        networks(app, network(TYPE_WIFI, "WIFI", true));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(started(splash));
        // Leaving the splash drops its delay; returning starts a new one.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(started(splash));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertNull(started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noInternetScreenRefreshesOrCloses() {
        Activity screen = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        screen.findViewById(R.id.btn_refresh).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(SplashActivity.class.getName(), started(screen));

        screen = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        assertNull(started(screen));
    }

    @Test
    public void warningScreenContinuesToMain() {
        Activity screen = Robolectric.buildActivity(WarningActivity.class).setup().get();
        screen.findViewById(R.id.ok_button).performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    @Test
    public void retryScreenReturnsOk() {
        Activity screen = Robolectric.buildActivity(RetryActivity.class).setup().get();
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void helpShowsTheHelpTextAndCopyright() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String text = ((TextView) help.findViewById(R.id.help_content)).getText().toString();
        assertTrue(text, text.contains("Sleep timer"));
        assertTrue(text, text.contains("© 2026 Dormelin FM"));
        assertTrue((help.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
