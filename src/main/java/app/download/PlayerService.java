/*
 * Plays a list through the binder. play(index) sets position and current and calls open, which
 * releases any player and marks preparing. A downloaded file goes straight to onResult, a song
 * with a known source is resolved by that source, and anything else uses its localPath. onResult
 * moves to the main thread, builds a MediaPlayer and prepares it asynchronously. onPrepared starts
 * playback and shows the ongoing notification, and completion advances to the next song. release
 * resets preparing, prepared and buffered, and player methods are only called while prepared is
 * true.
 */
package app.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.io.IOException;

/**
 * Plays songs through MediaPlayer: a downloaded file from disk, anything else from the stream its
 * source resolves, sent with the source's headers. It keeps the list it was given for next and
 * previous, and shows an ongoing notification while a song plays.
 */
public class PlayerService extends ForegroundNotificationService implements ResultListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {
    /**
     * Results may arrive on a source's thread; posting here builds and drives the player on the
     * main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole by playList; position indexes into it.
     */
    private PlayerItem list = new PlayerItem();
    private int position;
    private PlayerState current;
    private MediaPlayer player;
    /**
     * True from open until onPrepared or release; a result that arrives after a release is dropped
     * because of it.
     */
    private boolean preparing;
    /**
     * True only between onPrepared and release, while player is set and ready.
     */
    private boolean prepared;
    /**
     * Percent from 0 to 100.
     */
    private int buffered;

    private final IPlayerService.Stub binder = new IPlayerService.Stub() {
        @Override
        public void togglePause() {
            // Without a prepared player, this reopens the current song; open returns at once if
            // there is none.
            if (!prepared) {
                open();
            } else if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }

        @Override
        public void stop() {
            // Clears the notification and the inherited foregroundStarted flag, so the next song
            // shows it again.
            release();
            stopForeground(true);
            foregroundStarted = false;
        }

        @Override
        public void next() {
            // At the last song this does nothing; there is no wrap-around.
            if (position + 1 < list.size()) {
                play(position + 1);
            }
        }

        @Override
        public void previous() {
            if (position > 0) {
                play(position - 1);
            }
        }

        @Override
        public void seekTo(int millis) {
            if (prepared) {
                // Clamps to the song, e.g. 300000 with a duration of 225000 seeks to 225000, and
                // -5 seeks to 0.
                player.seekTo(Math.max(0, Math.min(millis, player.getDuration())));
            }
        }

        @Override
        public int getPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return prepared ? player.getDuration() : 0;
        }

        @Override
        public int getBufferedPercent() {
            return buffered;
        }

        @Override
        public boolean isPrepared() {
            return prepared;
        }

        @Override
        public boolean isPreparing() {
            return preparing;
        }

        @Override
        public boolean isPlaying() {
            return prepared && player.isPlaying();
        }

        @Override
        public boolean hasList() {
            // A single song counts as no list.
            return list.size() > 1;
        }

        @Override
        public PlayerState getCurrentItem() {
            return current;
        }

        @Override
        public boolean isCurrent(String key) {
            return current != null && current.key != null && current.key.equals(key);
        }

        @Override
        public void playItem(PlayerState item) {
            // A single song becomes a one-song list, so next and previous do nothing.
            PlayerItem single = new PlayerItem();
            single.add(item);
            playList(single, 0, false);
        }

        @Override
        public void pause() {
            if (prepared && player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void resume() {
            if (!prepared) {
                open();
            } else if (!player.isPlaying()) {
                player.start();
            }
        }

        @Override
        public void onSongReceived(PlayerState item) {
            playItem(item);
        }

        /** The order is kept as given; shuffling is not offered. */
        @Override
        public void playList(PlayerItem items, int start, boolean shuffle) {
            list = new PlayerItem();
            list.addAll(items);
            play(start);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void play(int index) {
        position = index;
        // index must be within the list.
        current = list.get(index);
        open();
    }

    /** Opens the current song: its file when downloaded, else the stream its source resolves. */
    private void open() {
        if (current == null) {
            return;
        }
        // Stops the previous song first; preparing is then set again for the new one.
        release();
        preparing = true;
        File file = new File(current.getLocalPath());
        if (file.exists()) {
            onResult(current, Uri.fromFile(file));
            return;
        }
        // mediaUrl holds the source name, e.g. "mp3skull".
        BaseSearchSource source = current.mediaUrl == null ? null : HandlerRegistry.find(current.mediaUrl);
        if (source != null) {
            source.resolveUrl(current, this);
        } else {
            // With no source, localPath is tried as a URI; a null path fails in onResult.
            onResult(current, current.localPath == null ? null : Uri.parse(current.localPath));
        }
    }

    /** The resolved stream, possibly on a source's thread; a song replaced meanwhile is dropped. */
    @Override
    public void onResult(final PlayerState item, final Uri uri) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // Drops a result for a song that has since been replaced, or that was stopped or
                // released while resolving.
                if (item != current || !preparing) {
                    return;
                }
                if (uri == null) {
                    failed();
                    return;
                }
                player = new MediaPlayer();
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                player.setOnPreparedListener(PlayerService.this);
                player.setOnCompletionListener(PlayerService.this);
                player.setOnBufferingUpdateListener(PlayerService.this);
                player.setOnErrorListener(PlayerService.this);
                try {
                    // The source's headers are sent only for streams, not for local files.
                    player.setDataSource(PlayerService.this, uri, "file".equals(uri.getScheme()) ? null : item.getHeaders());
                    // This ends in onPrepared or onError.
                    player.prepareAsync();
                } catch (IOException | RuntimeException e) {
                    failed();
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        preparing = false;
        prepared = true;
        // Playback starts as fully buffered; later buffering updates overwrite this.
        buffered = 100;
        mediaPlayer.start();
        Intent open = new Intent(this, ConnectedListener.class);
        // Tapping the notification opens ConnectedListener.
        showForeground(new NotificationSupport.NotificationBuilder(this)
                .setSmallIcon(R.drawable.w5d0j8n8dco)
                .setContentTitle(getString(R.string.now_playing))
                .setContentText(current.getFullName())
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build());
    }

    /** At the end of a song the next one of the list plays. */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After the last song, playback stays at its end with the player still prepared.
        if (position + 1 < list.size()) {
            play(position + 1);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        buffered = percent;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        failed();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void failed() {
        release();
        Toast.makeText(this, R.string.play_error, Toast.LENGTH_LONG).show();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // These flags are reset even when there was no player, so every state query then reads
        // idle.
        preparing = prepared = false;
        buffered = 0;
    }
}
