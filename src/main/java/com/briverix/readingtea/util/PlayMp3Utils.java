package com.briverix.readingtea.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.briverix.readingtea.PlayerManage;

/**
 * Plays one audio file or URL at a time. Playing the file that is playing stops it (the tapped
 * view is dimmed while its audio plays); playing another one switches to it.
 */
public class PlayMp3Utils {
    private static PlayMp3Utils instance;

    private MediaPlayer player;
    private String playing;
    private View view;
    private View playingView;

    private PlayMp3Utils() {
    }

    public static PlayMp3Utils getInstance() {
        if (instance == null) {
            instance = new PlayMp3Utils();
        }
        return instance;
    }

    /** The view that was tapped to play. */
    public PlayMp3Utils init(Context context, View view) {
        this.view = view;
        return this;
    }

    public void playMP3(String path) {
        boolean same = path != null && path.equals(playing);
        stop();
        if (same || path == null || path.isEmpty()) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            return;
        }
        playing = path;
        playingView = view;
        if (playingView != null) {
            playingView.setAlpha(0.5f);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.setAlpha(1f);
            playingView = null;
        }
        playing = null;
    }

    /** Plays a URL on the app's shared PlayerManage, starting as soon as it is prepared. */
    public static void playNow(String url) {
        PlayerManage player = PlayerManage.getInstance(null);
        player.setOnPrepared(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.playUrl(url);
    }

    /** The seconds of a recording's length "m:ss", as RecordMP3Util reports it. */
    public static String seconds(String minutesSeconds) {
        String[] time = minutesSeconds.split(":");
        return String.valueOf(Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]));
    }
}
