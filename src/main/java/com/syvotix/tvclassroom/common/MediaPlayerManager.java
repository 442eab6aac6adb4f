/*
 * Plays one sound at a time, from a URI or an app asset, through one shared MediaPlayer. Each play
 * call creates the player if needed, resets it, sets the source and prepares it synchronously, and
 * onPrepared then starts playback. When a sound completes, each registered Listener is told and
 * the player is released, so the next play builds a new one. stop releases the player early
 * without telling the listeners.
 */
package com.syvotix.tvclassroom.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerManager implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private MediaPlayer player;
    /**
     * Listeners stay until removed; a listener added twice is called twice on each completion.
     */
    private List<Listener> listeners = new ArrayList<>();

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener){
        this.listeners.remove(listener);
    }

    /**
     * 播放Uri
     *
     * @param context Context
     * @param uri     源地址
     */
    public void playUri(Context context, String uri) {
        Logger.debug("-->播放文件:" + uri);
        // After stop or onCompletion the field is null, so a fresh player is built with this
        // object as its listener for prepared, completion and error.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        try {
            // A reused player may still hold the last sound; reset makes it take a new one.
            player.reset();
            player.setDataSource(context, Uri.parse(uri));
            // prepare blocks the calling thread until the source is ready; a failing URI is only
            // logged, and nothing plays.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
    }

    /**
     * 播放Asset文件
     *
     * @param context   Context
     * @param assetPath 本地相对路径
     */
    public void playAsset(Context context, String assetPath) {
        Logger.debug("-->播放本地文件:" + assetPath);
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        try {
            player.reset();
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once setDataSource has taken it, before prepare.
            afd.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        Logger.debug("-->停止播放");
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                // Callbacks are detached before release, so none arrives later for the freed
                // player.
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("-->开始播放");
        // Starts the current field rather than mp; the field is null once stop has released the
        // player.
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Listeners are told first, and then the player is released and cleared.
        for (Listener listener : listeners) {
            listener.onFinished();
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("-->播放错误:" + what);
        // Returning false makes MediaPlayer go on to call onCompletion, so listeners also hear
        // about a failed sound.
        return false;
    }

    public interface Listener {
        void onFinished();
    }

    private static class InstanceHolder {
        static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    }

}
