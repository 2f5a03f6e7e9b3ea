/*
 * Plays sounds from the app's assets through a single MediaPlayer. setSoundFiles turns three sound
 * codes into asset names using getSoundFromCode, and each play method passes one name to
 * playSoundFile, which resets the player, loads the asset, prepares it and starts it. Errors in
 * that sequence are swallowed, so a missing asset plays nothing.
 */
package com.evlerio.android.drypractice.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SoundUtils {
    private Context mContext;
    private MediaPlayer mPlayer;
    private final String LOG_KEY = "DPD";
    /**
     * Defaults used until setSoundFiles runs; they equal what getSoundFromCode returns for the
     * AppSettings defaults longwhistle, shorttone and danready.
     */
    private String mEndSoundFileName = "LongWhistle.mp3";
    private String mStartSoundFileName = "ShortTone.mp3";
    private String mReadySoundFileName = "DanReady.mp3";

    public SoundUtils (Context context){
        mPlayer = new MediaPlayer();
        mContext = context;
    }
    public void setSoundFiles(String start, String end, String ready){
        mEndSoundFileName = getSoundFromCode(end);
        mStartSoundFileName = getSoundFromCode(start);
        mReadySoundFileName = getSoundFromCode(ready);
    }

    public String getSoundFromCode(String code){
        // An unmatched code falls back to ShortTone.mp3, and a null code throws
        // NullPointerException.
        if (code.equals("shortwhistle"))
            return "ShortWhistle.mp3";
        else if (code.equals("longwhistle"))
            return "LongWhistle.mp3";
        else if (code.equals("bell"))
            return "SchoolBell.mp3";
        else if(code.equals("shorttone"))
            return "ShortTone.mp3";
        else if(code.equals("longtone"))
            return "LongTone.mp3";
        else if (code.equals("danready"))
            return "DanReady.mp3";
        else if (code.equals("robotready"))
            return "ready.wav";
        else if (code.equals("beep"))
            return "beep.mp3";
        else if (code.equals("none"))
            return "silence.mp3";
        else return "ShortTone.mp3";
    }

    public void playStartSound() {
        playSoundFile(mStartSoundFileName);
    }

    public void playTimesUpSound() {
        playSoundFile(mEndSoundFileName);
    }

    public void playGetReadySound(){
        playSoundFile(mReadySoundFileName);
    }

    /** Frees the player when its screen is destroyed; later calls play nothing. */
    public void release() {
        mPlayer.release();
    }

    private void playSoundFile(String soundFileName){
        try {
            // A sound that is still playing is cut off, and its player is replaced by a fresh one
            // rather than reused.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
            }

            // reset() returns the player to the idle state that setDataSource requires.
            mPlayer.reset();
            AssetFileDescriptor descriptor = mContext.getAssets().openFd(soundFileName);
            mPlayer.setDataSource(
                    descriptor.getFileDescriptor()
                    , descriptor.getStartOffset()
                    , descriptor.getLength());
            descriptor.close();
            // prepare() is synchronous, blocking the caller until the asset is ready to play.
            mPlayer.prepare();
            mPlayer.setVolume(1f, 1f);
            mPlayer.start();
        } catch (Exception e) {
        }
    }
}
