/*
 * Wraps one shared MediaPlayer behind a lazily built single instance, playing audio from a path
 * and keeping a SeekBar in step with playback and buffering. Building the instance creates the
 * player and starts a timer that ticks every second. While audio plays and the bar isn't pressed,
 * each tick posts a message whose handler scales the current position onto the bar. playUrl
 * prepares asynchronously, so play() belongs in the listener passed to setOnPrepared. The player
 * is a public static field, shared by every caller.
 */
package com.briverix.readingtea;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放管理类
 */

public class PlayerManage implements MediaPlayer.OnBufferingUpdateListener  {
    public static MediaPlayer mediaPlayer = null;
    private SeekBar skbProgress = null;
    private Timer mTimer = new Timer();
    private static PlayerManage playManager = null;

    /**
     * Private, so instances only come from getInstance.
     */
    private PlayerManage(SeekBar skbProgress) {
        this.skbProgress = skbProgress;

        //初始化mediaPlayer对象
        try {
            // If creating or setting up the player throws, the error is only logged and
            // mediaPlayer may stay null; isPlaying, stop and the timer task check for null, the
            // other methods don't.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }

        //每秒更新进度条
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 获取PlayManager实例
     *
     * @return playManager
     */
    public static PlayerManage getInstance(SeekBar skbProgress) {
        // The SeekBar from the latest call replaces the one kept before.
        if (playManager == null) {
            playManager = new PlayerManage(skbProgress);
        } else {
            playManager.skbProgress = skbProgress;
        }
        return playManager;
    }

    /**
     * 播放
     */
    public void play() {
        mediaPlayer.start();
    }

    /**
     * 开始播放
     *
     * @param path 播放音频的路径
     */
    public void playUrl(String path) {
        try {
            // Reset first so a player that already has a source can take a new one; on an
            // exception the stack trace is printed and the call returns with no source prepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Returns before loading finishes; the listener from setOnPrepared is called once the
            // source is ready.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying(){
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * 暂停播放
     */
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * 停止播放
     */
    public void stop() {
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
        }
    }

    /**
     * 系统进度条进度更新
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {

            if (mediaPlayer == null)
                return;

            // Skipping while the bar is pressed keeps a user's drag from being overwritten; the
            // change goes through the handler because this runs on the timer thread.
            if (skbProgress != null && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * 自适应进度条
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The handler was built without a looper argument, so this runs on the thread that
            // created the instance.
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0 && skbProgress != null) {
                // For example, max 100, position 30000 ms and duration 120000 ms give 100 * 30000
                // / 120000 = 25.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
            }
        }
    };

    /**
     * 缓冲进度更新
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {//缓冲
        if (skbProgress != null) {
            // percent (0 to 100) is used as is, so it matches the bar's scale only when its max is
            // 100.
            skbProgress.setSecondaryProgress(percent);
            int duration = mediaPlayer.getDuration();
            // Computed only for the log line below; zero when the duration is not yet known.
            int currentProgress = duration > 0 ? skbProgress.getMax()
                    * mediaPlayer.getCurrentPosition()
                    / duration : 0;
            Log.e(currentProgress + "% play", percent + "% buffer");
        }
    }

    /**
     * 监听播放是否完成
     */
    public void setOnCompletion(MediaPlayer.OnCompletionListener listener) {
        // The player keeps one completion listener, so a later call replaces the earlier one.
        mediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * 监听资源加载完成是否完成
     */
    public void setOnPrepared(MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }

}
