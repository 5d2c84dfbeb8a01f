/*
 * Plays one audio file at a time through a single MediaPlayer held in static state, so each
 * playSound call replaces whatever was playing before. pause and resume toggle that player
 * together with the isPause flag, and release frees it; after release, the next playSound builds a
 * fresh player.
 */
package com.velronex.etcall.common.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放：全局一个 MediaPlayer，随聊天页暂停、恢复和释放
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns the existing player to its idle state, which setDataSource needs
            // before a new file can be loaded.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // isPause makes resume restart only a player that pause stopped, not one that finished or
        // never started.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
