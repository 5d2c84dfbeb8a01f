/*
 * Plays key-press tones and a repeating ring tone on the DTMF stream through a shared instance
 * created on first use. getToneGenerator must run before playTone: it reads the system dial-tone
 * setting and creates the short-tone generator. playTone returns early until both the setting and
 * the generator allow it. playRingTone starts a thread that repeats a tone until stopRingTone
 * clears the shared volatile flag.
 */
package com.velronex.etcall.common.util;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.Settings;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;

public class DTMFToneUtil {

    private static DTMFToneUtil dtmfToneUtil;

    public static DTMFToneUtil getInstance(){
        if(dtmfToneUtil == null){
            dtmfToneUtil = new DTMFToneUtil();
        }
        return dtmfToneUtil;
    }

    private static boolean mDTMFToneEnabled;
    private Object mToneGeneratorLock = new Object();
    private static final int DTMF_DURATION_MS = 120;
    private ToneGenerator mToneGenerator;

    //长提示音
    private ToneGenerator mLToneGenerator;


    public static boolean ismDTMFToneEnabled() {
        return mDTMFToneEnabled;
    }

    public  void getToneGenerator() {
        try {
            // A missing setting counts as 1, which enables tones; any stored value other than 1
            // disables them.
            mDTMFToneEnabled = Settings.System.getInt(EtApplication
                            .getInstance().getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized (mToneGeneratorLock) {
                // The generator is created once, and only while tones are enabled. The shared lock
                // keeps playTone from using it while it is being created.
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(
                            AudioManager.STREAM_DTMF,
                            DTMF_DURATION_MS);
                    MainActivity.getActivity().setVolumeControlStream(AudioManager.STREAM_DTMF);

                }
            }
        } catch (Exception ex) {
            L.d(ex.getMessage());
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }

    public void playTone(int tone) {
        if (!mDTMFToneEnabled) {
            return;
        }

        // Also do nothing if the phone is in silent or vibrate mode.
        AudioManager audioManager = (AudioManager) UIUtils.getContext().getSystemService(UIUtils.getContext().AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Silent and vibrate ringer modes suppress the tone; normal and any other mode play it.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                return;
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                break;
        }


        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                L.i("playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(tone, DTMF_DURATION_MS);
        }
    }

    private volatile boolean ring = false;
    private Thread ringLongTongThread;
    public void stopRingTone(){
        // Clearing ring ends the thread's loop after its current sleep; the thread is not
        // interrupted.
        if(ring){
            if(mLToneGenerator!=null){
                mLToneGenerator.stopTone();
            }
            ring = false;
            if(ringLongTongThread!=null){
                ringLongTongThread=null;
            }
        }

    }

    /**
     * Each call sets the flag and starts a new thread. The thread waits 1000 ms, then repeats a
     * duratioinMs tone every interval ms. For example, 500 and 3000 give a 500 ms beep every 3 s.
     */
    public void playRingTone(int duratioinMs, final int interval, final int Tone){

        ring = true;
        if(mLToneGenerator==null){
            mLToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,100);
        }
        ringLongTongThread = new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);

                    while (ring){
                        mLToneGenerator.startTone( Tone ,duratioinMs);
                        Thread.sleep(interval);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        ringLongTongThread.start();
    }
}
