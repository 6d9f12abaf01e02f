/*
 * Builds the Cast framework configuration. The receiver application id comes from a string
 * resource. Media sessions get a notification with play/pause toggle and stop-casting buttons, and
 * tapping it opens MainActivity. The framework calls getCastOptions itself.
 */
package dev.dormelin.fm;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        List<String> buttonActions = new ArrayList<String>();
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);
        // These indices point into buttonActions, so both entries (toggle at 0, stop at 1) also
        // appear in the compact notification view.
        int[] compatButtonActionsIndices = new int[]{0, 1};

        NotificationOptions notificationOptions = new NotificationOptions.Builder().setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(MainActivity.class.getName()).build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder().setNotificationOptions(notificationOptions).build();

        // The receiver id is looked up from resources on each call, so it can be changed without
        // editing code.
        return new CastOptions.Builder().setReceiverApplicationId(context.getString(R.string.cast_id)).setCastMediaOptions(mediaOptions).build();

    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
