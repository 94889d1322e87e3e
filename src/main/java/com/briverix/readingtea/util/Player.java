package com.briverix.readingtea.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 在线播放: plays one audio URL in a player popup. While it loads the indicator spins; once
 * prepared it plays, shows the length on the right and moves the SeekBar and the time on the left
 * every half second; at the end the popup closes. playUrl may be called from any thread.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer;
    private SeekBar progress;
    private PopupWindow popup;
    private ImageView indicator;
    private TextView timeLeft, timeRight;
    private Animation indicatorAnimation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
                progress.setProgress(progress.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
                timeLeft.setText(time(mediaPlayer.getCurrentPosition()));
            }
            handler.postDelayed(this, 500);
        }
    };

    public Player(SeekBar progress, PopupWindow popup, ImageView indicator, TextView timeLeft, TextView timeRight,
                  Animation indicatorAnimation) {
        this.progress = progress;
        this.popup = popup;
        this.indicator = indicator;
        this.timeLeft = timeLeft;
        this.timeRight = timeRight;
        this.indicatorAnimation = indicatorAnimation;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /** m:ss of a time in milliseconds, e.g. 65000 gives "1:05". */
    private static String time(int ms) {
        int seconds = ms / 1000;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    public void playUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    popup.dismiss();
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        indicatorAnimation.cancel();
        indicator.clearAnimation();
        indicator.setVisibility(View.GONE);
        timeRight.setText(time(mp.getDuration()));
        mp.start();
        handler.post(tick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(tick);
        progress.setProgress(progress.getMax());
        popup.dismiss();
    }

    public void play() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /** Ends the playback and frees the player. */
    public void stop() {
        handler.removeCallbacks(tick);
        mediaPlayer.release();
    }
}
