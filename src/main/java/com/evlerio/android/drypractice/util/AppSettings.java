/*
 * Loads preferences from the default SharedPreferences into fields in the constructor and on each
 * refresh(), filling empty sound codes with defaults. Most getters return these cached fields, but
 * the random-wait getters read the store on each call. Setters change only memory until
 * saveSettings() writes them, and a refresh() before that replaces them.
 */
package com.evlerio.android.drypractice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppSettings {

    //region ENUMS
    public enum ReadyBehavior {
        alwaysIssue (0),
        neverIssue (1),
        onFirstDrillOnly (2);
        private int mute;
        ReadyBehavior(int mute){
            this.mute = mute;
        }
    }
    //endregion

    //region COSNTANTS
    // Externally Accessed Constants
    public static final String PREFS_NAME = "dpd";
    /**
     * Renaming a key leaves values saved under the old key unread, and the loader then falls back
     * to its defaults.
     */
    public static final String KEY_START_SOUND = "start_sound";
    public static final String KEY_END_SOUND = "end_sound";
    public static final String KEY_READY_SOUND = "ready_sound";
    public static final String KEY_READY_MUTE_BEHAVIOR = "ready_mute_behavior";
    public static final String KEY_READY_RAND_MIN = "wait_min";
    public static final String KEY_READY_RAND_MAX = "wait_random";
    public static final String KEY_SORT_BY = "sort_by";
    public static final String KEY_SUPPRESS_OFFER = "suppress_offer";
    public static final String KEY_CONFIRMED_PRO_USER = "confirmed_pro";
    //endregion

    //region CLASS VARIABLES
    // DEBUG
    private String TAG = "DPD-Settings";

    // Members
    private Context mCtx;
    private SharedPreferences mSettings;

    // Internally Accessed Variables
    private String endSound;
    private String startSound;
    private String readySound;
    private int sortBy;
    private int readyBehavior;
    private int randomWaitMin;
    private int randomWaitMax;
    private Boolean suppressOffer;
    private Boolean confirmedPro;
    //endregion

    //region CONSTRUCTERS
    public AppSettings(Context ctx) {
        mCtx = ctx;
        mSettings = PreferenceManager.getDefaultSharedPreferences(mCtx);
        LoadSettings();
    }
    //endregion

    //region METHOD DEFINITIONS
    private void LoadSettings(){
        endSound = mSettings.getString(KEY_END_SOUND, "");
        startSound = mSettings.getString(KEY_START_SOUND, "");
        readySound = mSettings.getString(KEY_READY_SOUND, "");
        suppressOffer = mSettings.getBoolean(KEY_SUPPRESS_OFFER, false);
        confirmedPro = mSettings.getBoolean(KEY_CONFIRMED_PRO_USER, false);
        // Numbers are stored as strings, so a stored value that does not parse throws
        // NumberFormatException out of the constructor or refresh().
        readyBehavior = Integer.parseInt(mSettings.getString(KEY_READY_MUTE_BEHAVIOR, "0"));
        // Seconds times 1000, truncated: "2.5" gives 2500 and the default "4" gives 4000.
        randomWaitMax = (int) (Double.parseDouble(mSettings.getString(KEY_READY_RAND_MAX,  "4")) * 1000);
        sortBy = Integer.parseInt(mSettings.getString(KEY_SORT_BY, "3"));
        boolean saveAfterLoad = false;

        // An empty string, which is also what an absent key yields here, counts as unset and gets
        // a code that SoundUtils.getSoundFromCode recognizes.
        if(endSound == null || endSound.length() == 0) {
            endSound = "longwhistle";
            saveAfterLoad = true;
        }
        if(startSound == null || startSound.length() == 0) {
            startSound = "shorttone";
            saveAfterLoad = true;
        }
        if(readySound == null || readySound.length() == 0) {
            readySound = "danready";
            saveAfterLoad = true;
        }
        if(saveAfterLoad){
            saveSettings();
        }
    }

    public String getStartSound(){
        return startSound;
    }
    public String getEndSound(){
        return endSound;
    }
    public String getReadySound(){ return readySound; }

    public Boolean getSuppressOffer(){return suppressOffer; }
    /**
     * Changes only the cached value until saveSettings() is called.
     */
    public void setSuppressOffer(Boolean suppressOffer){ this.suppressOffer = suppressOffer; }
    public Boolean getConfirmedPro(){return confirmedPro; }
    public void setConfirmedPro(Boolean confirmedPro){
        Log.d(TAG, "Setting pro to: " + confirmedPro);
        this.confirmedPro = confirmedPro; }

    public int getSortBy(){ return sortBy; }
    public int getReadyBehavior(){ return readyBehavior; }
    public ReadyBehavior getReadyMuteBehavior(){
        // A stored 2 returns onFirstDrillOnly; a value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return AppSettings.ReadyBehavior.values()[readyBehavior];
    }

    public int getRandomWaitMin(){
        // Unlike most getters this reads the store each time; the default "1" gives 1000 ms.
        return (int) (Double.parseDouble(mSettings.getString(KEY_READY_RAND_MIN,  "1")) * 1000);
    }

    public int getRandomWaitMax() {
        return (int) (Double.parseDouble(mSettings.getString(KEY_READY_RAND_MAX, "4")) * 1000);
    }

    /**
     * Reloads every cached field, discarding values passed to the setters but not yet saved.
     */
    public void refresh(){
        LoadSettings();
    }

    public void saveSettings(){
        // Writes only the two boolean flags; commit() writes synchronously on the calling thread.
        SharedPreferences.Editor sed = mSettings.edit();
        sed.putBoolean(KEY_SUPPRESS_OFFER, suppressOffer );
        sed.putBoolean(KEY_CONFIRMED_PRO_USER, confirmedPro);
        sed.commit();
    }

    //endregion
}
