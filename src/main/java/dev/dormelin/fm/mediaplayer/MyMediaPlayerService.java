/*
 * Runs radio playback as a media3 MediaLibraryService with one ExoPlayer and one library session.
 * At creation it loads stations from the database and turns them into playable MediaItems held in
 * listmediaItems. The session callback serves that list to browsing controllers as the children of
 * a single root folder, searches it by title, and resolves from it the items that controllers add
 * for playback. Controllers can replace the list by adding several items at once, and can send
 * custom commands to start a sleep timer or announce that the list changed. The player, session
 * and database stay open until onDestroy releases them.
 */
package dev.dormelin.fm.mediaplayer;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dev.dormelin.fm.MainActivity;
import dev.dormelin.fm.R;
import dev.dormelin.fm.database.RadioStationsDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyMediaPlayerService extends MediaLibraryService implements Player.Listener {

    /**
     * Custom action strings; onConnect offers both to every controller and onCustomCommand
     * dispatches on them.
     */
    public static String SET_SLEEP_TIMER = "SET_SLEEP_TIMER";
    public static String UPDATED_ITEMS = "UPDATED_ITEMS";

    AudioManager audioManager;

    private static final IntentFilter m_intentFilterAudioNoisy = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private Timer m_offTimer;

    private ExoPlayer localPlayer;

    MediaLibraryService.MediaLibrarySession mediaSession = null;

    private IMediaPlayerServiceClient mClient;

    /**
     * Media id of the single browsable folder; onGetChildren returns stations only for this
     * parent.
     */
    private final String ROOT_ID = "ROOT_ID_FM_NEDERLAND";
    MediaItem rootItem = null;

    /**
     * Shared by every callback below; it stays empty if the database has no stations, and browsing
     * then returns an error until items are added.
     */
    List<MediaItem> listmediaItems = new ArrayList<>();

    MediaItem testItem = null;

    StreamStation currentStation;

    private RadioStationsDataSource datasource;


    public MyMediaPlayerService() {

    }



    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("service", "create");

        datasource = new RadioStationsDataSource(this);
        // The data source stays open for the whole life of the service and is closed in onDestroy.
        datasource.open();

        List<StreamStation> list = datasource.getAllStreamStations();
        if (list.isEmpty()) {
            Log.d("", "DATABASE EMPTY");
        }
        else {
            Log.d("", "DATABASE FILLED");
            listmediaItems = convertStreamStationsToMediaItems(list);
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build();
        // Passing true makes ExoPlayer request and give up audio focus itself, so it pauses or
        // ducks when other apps take focus.
        localPlayer = new ExoPlayer.Builder(this)
                .setAudioAttributes(audioAttributes, true)
                .build();
        localPlayer.addListener(this);

        // The session wraps the player, so controllers such as the system notification drive it
        // through MyMediaSessionCallback.
        mediaSession = new MediaLibraryService.MediaLibrarySession.Builder(this, localPlayer, new MyMediaSessionCallback()).build();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Recent Android releases require a mutability flag on PendingIntents; tapping the
        // session's UI opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mediaSession.setSessionActivity(pendingIntent);



        // The root folder is browsable but not playable; onGetLibraryRoot and onGetItem return it.
        MediaMetadata rootMetadata = new MediaMetadata.Builder()
                .setTitle("Radiozenders")
                .setIsBrowsable(true)
                .setIsPlayable(false)
                .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS)
                .build();
        rootItem = new MediaItem.Builder()
                .setMediaId(ROOT_ID)
                .setMediaMetadata(rootMetadata)
                .build();


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (localPlayer != null) {
            localPlayer.setPlayWhenReady(false);
        }

        if(m_offTimer != null) {
            m_offTimer.cancel();
            m_offTimer = null;
        }

        // The session's player is localPlayer, so it is released here before the session itself;
        // the field still refers to the released instance.
        mediaSession.getPlayer().release();
        mediaSession.release();
        mediaSession = null;

        datasource.close();
    }

    public void pauseMediaPlayer() {
        Log.d("MediaPlayerService", "pauseMediaPlayer() called");
        // Passing true also removes the notification; playback itself is not paused here.
        stopForeground(true);
    }

    // Player.Listener implementation
    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);

        for (Tracks.Group group : tracks.getGroups()) {
            int trackType = group.getType();
            boolean trackInGroupIsSelected = group.isSelected();
            boolean trackInGroupIsSupported = group.isSupported();

            for (int i = 0; i < group.length; i++) {
                boolean trackIsSupported = group.isTrackSupported(i);
                boolean trackIsSelected = group.isTrackSelected(i);
                Format trackFormat = group.getTrackFormat(i);

                Metadata metadata = trackFormat.metadata;
                Log.i("", "");

            }

        }
    }

    /**
     * time is in minutes. Any earlier timer is cancelled first, so at most one is pending, and a
     * value of zero or less only cancels. For example, 30 schedules the stop after 30 * 1000 * 60
     * = 1,800,000 ms.
     */
    public void setOffTimer(int time) {

        if(m_offTimer != null) {

            m_offTimer.cancel();
            m_offTimer = null;

        }

        if(time > 0) {

            m_offTimer = new Timer();

            // Timer runs the task on its own background thread, while ExoPlayer must be used from
            // the thread it was built on, so the stop is handed to mHandler.
            final TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    Log.i("service", "TIMER EXPIRED!!!");

                    // stop playback on the main thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // stop halts playback and releases loaded media but keeps the
                            // playlist, so playback can be prepared and resumed later.
                            localPlayer.stop();

                        }
                    });

                }

            };

            Log.i("service", "timer set: " + time);
            m_offTimer.schedule(task, time * 1000 * 60);

        }

    }



    private void releasePlayer() {

        // Nulling the field makes a second call do nothing.
        if (localPlayer != null) {

            localPlayer.release();
            localPlayer = null;

        }

    }

    /**
     * Created while the service object is constructed on the main thread, so runnables posted to
     * it run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Called when the user removes the app's task; the service stops only if playback is paused or
     * nothing is queued, and otherwise keeps playing in the background.
     */
    @Override
    public void onTaskRemoved(@Nullable Intent rootIntent) {

        Player player = mediaSession.getPlayer();
        boolean playWhenReady = player.getPlayWhenReady();
        int mediaItemCount = player.getMediaItemCount();

        if (!playWhenReady || mediaItemCount == 0) {
            stopSelf();
        }

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);

        if(playbackState == Player.STATE_READY) {
            Log.i("","");
        }

    }

    /**
     * Builds one playable MediaItem per station, keyed by the station's linkname, which onGetItem
     * and onAddMediaItems later match on. The stream URL becomes the item's URI and the app title
     * becomes the artist.
     */
    List<MediaItem> convertStreamStationsToMediaItems(List<StreamStation> listStreamStations) {

        List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

        for (StreamStation streamStation : listStreamStations) {

            String iconUrl = streamStation.getLogo();

            // getIdentifier only tests whether a bool resource named xmas exists and returns 0 if
            // it does not; the resource's true or false value is never read.
            int xmasResId =  getResources().getIdentifier("xmas", "bool", getPackageName());

            // When the resource exists, artwork comes from a host built from the station's
            // country; otherwise it comes from the image_dir string, so a logo "a.png" becomes
            // image_dir followed by "a.png".
            if(xmasResId != 0) {

                iconUrl = "https://" + streamStation.getCountry() + ".stations.example/images/" + iconUrl;

            }
            else {

                iconUrl = getString(R.string.image_dir) + iconUrl;

            }

            mediaItemList.add(
                    new MediaItem.Builder().setMediaMetadata(
                            new MediaMetadata.Builder()
                                    .setTitle(streamStation.getName())
                                    .setArtist(getString(R.string.title))
                                    .setArtworkUri(Uri.parse(iconUrl))
                                    .setIsBrowsable(false)
                                    .setIsPlayable(true)
                                    .build()
                    )
                    .setUri(streamStation.getStream())
                    .setMediaId(streamStation.getLinkname())
                    .build()

            );

        }

        return mediaItemList;
    }

    @Nullable
    @Override
    public MediaLibraryService.MediaLibrarySession onGetSession(@NonNull MediaSession.ControllerInfo controllerInfo) {
        // Every controller is handed the same session.
        return mediaSession;
    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void setClient(IMediaPlayerServiceClient client) {
        this.mClient = client;
    }





    /**
     * Answers connection, browse, search, item lookup and custom-command requests using the
     * enclosing service's listmediaItems and rootItem.
     */
    private class MyMediaSessionCallback implements MediaLibraryService.MediaLibrarySession.Callback {




        void init(){
        }



        @NonNull
        @Override
        public MediaSession.ConnectionResult onConnect(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller) {

            // Both custom commands have to be listed here, or the session rejects them before
            // onCustomCommand is reached.
            SessionCommands sessionCommands = MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS
                    .buildUpon()
                    .add(new SessionCommand(SET_SLEEP_TIMER, new Bundle()))
                    .add(new SessionCommand(UPDATED_ITEMS, new Bundle()))
                    .build();

            // Notification and other controllers receive the same session and player commands.
            if (session.isMediaNotificationController(controller)) {
                return new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                        .setAvailableSessionCommands(sessionCommands)
                        .setAvailablePlayerCommands(MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon().build())
                        .build();
            }
            else {
                return new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                        .setAvailableSessionCommands(sessionCommands)
                        .setAvailablePlayerCommands(MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon().build())
                        .build();

            }
        }

        @Nullable
        @Override
        public ListenableFuture<SessionResult> onCustomCommand(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller, @NonNull SessionCommand customCommand, @NonNull Bundle args) {

            if(customCommand.customAction.equals(SET_SLEEP_TIMER)) {

                // A missing "time" key yields 0, which cancels any running timer.
                final int time = args.getInt("time");

                setOffTimer(time);

                return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));

            }

            if(customCommand.customAction.equals(UPDATED_ITEMS)) {

                // Tells subscribed browsers that the root's children changed, so that they call
                // onGetChildren again.
                mediaSession.notifyChildrenChanged(ROOT_ID, listmediaItems.size(), null);

                return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));

            }
            return null;
        }

        @NonNull
        @Override
        public ListenableFuture<LibraryResult<MediaItem>> onGetLibraryRoot(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @Nullable LibraryParams params) {
            return Futures.immediateFuture(LibraryResult.ofItem(rootItem, params));
        }

        @NonNull
        @Override
        public ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> onGetChildren(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String parentId, int page, int pageSize, @Nullable LibraryParams params) {

            // page and pageSize are ignored and the whole list is returned at once; an empty list
            // or any other parent id gives RESULT_ERROR_BAD_VALUE.
            if(parentId.equals(ROOT_ID)) {

                if(!listmediaItems.isEmpty()) {

                    return Futures.immediateFuture(

                        LibraryResult.ofItemList(listmediaItems, params)

                    );

                }
                else {

                    return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE));

                }

            }

            return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE));
        }



        @NonNull
        @Override
        public ListenableFuture<LibraryResult<Void>> onSearch(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String query, @Nullable LibraryParams params) {
            List<MediaItem> resultList = new ArrayList<MediaItem>();

            for (MediaItem item : listmediaItems) {
                // Case-insensitive substring match on the title, so the query "fm" matches "Radio
                // FM 1".
                if (item.mediaMetadata.title.toString().toLowerCase().contains(query.toLowerCase())) {
                    resultList.add(item);
                }
            }

            // Only the match count is sent here; browsers then fetch the items through
            // onGetSearchResult, which repeats the same filter.
            session.notifySearchResultChanged(browser, query, resultList.size(), params);

            return Futures.immediateFuture(LibraryResult.ofVoid());
        }

        @NonNull
        @Override
        public ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> onGetSearchResult(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String query, int page, int pageSize, @Nullable LibraryParams params) {

            List<MediaItem> resultList = new ArrayList<MediaItem>();

            for (MediaItem item : listmediaItems) {
                if (item.mediaMetadata.title.toString().toLowerCase().contains(query.toLowerCase())) {
                    resultList.add(item);
                }
            }

            // Returns all matches whatever page and pageSize were requested.
            return Futures.immediateFuture(LibraryResult.ofItemList(resultList, params));
        }

        @NonNull
        @Override
        public ListenableFuture<LibraryResult<MediaItem>> onGetItem(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String mediaId) {

            // The root id is checked first, then each station's linkname media id.
            if(mediaId.equals(ROOT_ID)) {

                return Futures.immediateFuture(LibraryResult.ofItem(rootItem, null));

            }

            for(MediaItem mediaItem : listmediaItems) {

                if(mediaItem.mediaId.equals(mediaId)) {

                    return Futures.immediateFuture(LibraryResult.ofItem(mediaItem, null));

                }

            }

            // An unknown ID falls back to the first station; with no stations it is an error.
            if(listmediaItems.isEmpty()) {

                return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE));

            }
            return Futures.immediateFuture(LibraryResult.ofItem(listmediaItems.get(0), null));
        }

        @NonNull
        @Override
        public ListenableFuture<List<MediaItem>> onAddMediaItems(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller, @NonNull List<MediaItem> mediaItems) {

            // Several items replace the shared station list and browsers are told that the root
            // folder changed; the same items are returned for playback.
            if(mediaItems.size() > 1) {

                listmediaItems = mediaItems;

                synchronized (mediaSession) {

                    mediaSession.notifyChildrenChanged(ROOT_ID,
                            mediaItems.size(),
                            null);

                }
                return Futures.immediateFuture(listmediaItems);

            }
            else {

                // A single item is resolved to the stored station with the same media id, so a
                // request that carries only the id receives the full URI and metadata.
                List<MediaItem> playList = new ArrayList<>();

                for(MediaItem mediaItem : listmediaItems) {

                    if(mediaItem.mediaId.equals(mediaItems.get(0).mediaId)) {

                        playList.add(mediaItem);
                        return Futures.immediateFuture(playList);

                    }

                }

            }

            // When no stored station matches the single item, the whole station list is returned
            // for playback.
            return Futures.immediateFuture(listmediaItems);

        }

        @NonNull
        @Override
        public ListenableFuture<LibraryResult<Void>> onSubscribe(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String parentId, @Nullable LibraryParams params) {
            // Any parent id is accepted and no subscription state is kept.
            return Futures.immediateFuture(LibraryResult.ofVoid());
        }

    }

}
