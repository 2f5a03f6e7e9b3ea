/*
 * Runs drills on the main screen under Robolectric's paused main looper, moving a fake clock
 * forward to check which cue sounds play and when. setUp learns which asset file each sound code
 * names and hooks the media data source, so every file a MediaPlayer opens is appended to the
 * played list. Settings go into the default SharedPreferences, and pausing and resuming the main
 * screen makes onResume refresh them. With wait_min 1 and wait_random 1, the start cue comes
 * exactly 1000 ms after the ready cue, so cue times can be asserted to the millisecond.
 */
package com.evlerio.android.drypractice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.evlerio.android.drypractice.util.AppSettings;
import com.evlerio.android.drypractice.util.SoundUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrillRunTest {
    private DryPracticeApp app;
    private ActivityController<MainActivity> main;
    // The sound files played, in order, told apart by where each starts in the resource package.
    private final List<String> played = new ArrayList<>();
    /**
     * Keyed by each asset's start offset, which is all the data-source hook receives.
     */
    private final Map<Long, String> assetAt = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        app = (DryPracticeApp) RuntimeEnvironment.getApplication();
        SoundUtils sounds = new SoundUtils(app);
        // Each code in sound_codes is mapped to its asset file through the same lookup the app
        // uses.
        for (String code : app.getResources().getStringArray(R.array.sound_codes)) {
            String name = sounds.getSoundFromCode(code);
            // try-with-resources closes each asset descriptor once its offset has been read.
            try (AssetFileDescriptor fd = app.getAssets().openFd(name)) {
                assetAt.put(fd.getStartOffset(), name);
            }
        }
        // Called when a player is given an asset descriptor. It records the file's name as played
        // and uses that name as the source key; an unknown offset records null.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            played.add(assetAt.get(offset));
            return assetAt.get(offset);
        });
        // Every sound reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The assertions below show the codes beep, bell and robotready playing beep.mp3,
        // SchoolBell.mp3 and ready.wav. main is still null here, so no resume runs.
        settings("start_sound", "beep", "end_sound", "bell", "ready_sound", "robotready",
                "wait_min", "1", "wait_random", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Saves preferences as the settings screen would and lets the main screen read them again. */
    private void settings(String... keysAndValues) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Keys and values alternate, so the arguments must come in pairs. commit() writes
        // synchronously, so the next onResume reads the new values.
        for (int i = 0; i < keysAndValues.length; i += 2) editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        editor.commit();
        // Pausing also stops any drill that is running, since onPause calls stopDrill.
        if (main != null) main.pause().resume();
    }

    private void drill(int reps, float par, int reset) {
        app.currentDrill.defaultReps = reps;
        app.currentDrill.parTime = par;
        app.currentDrill.resetTime = reset;
        // The drill is saved and the library reloaded; it stays current because onResume finds it
        // again by id.
        app.currentDrill.save();
        main.pause().resume();
    }

    private void clickStart() {
        main.get().findViewById(R.id.btnStart).performClick();
    }

    private void advance(long millis) {
        // The clock adds up across calls; each call runs every runnable that falls due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertPlayed(String... files) {
        assertEquals(Arrays.asList(files), played);
    }

    @Test
    public void runPlaysCuesInOrder() {
        // Trace with 2 reps, par 1.5 s and reset 3 s: ready at 0, start at 1000, times-up at 2500,
        // the second ready at 5500, then start at 6500 and times-up at 8000. After the last rep,
        // stopDrill sets the button back to Start.
        drill(2, 1.5f, 3);
        clickStart();
        assertPlayed("ready.wav");
        advance(999);
        assertPlayed("ready.wav");
        advance(1);
        assertPlayed("ready.wav", "beep.mp3");
        advance(1499);
        assertPlayed("ready.wav", "beep.mp3");
        advance(1);
        assertPlayed("ready.wav", "beep.mp3", "SchoolBell.mp3");
        advance(2999);
        assertPlayed("ready.wav", "beep.mp3", "SchoolBell.mp3");
        advance(1);
        assertPlayed("ready.wav", "beep.mp3", "SchoolBell.mp3", "ready.wav");
        advance(60000);
        assertPlayed("ready.wav", "beep.mp3", "SchoolBell.mp3", "ready.wav", "beep.mp3", "SchoolBell.mp3");
        assertEquals("Start", ((Button) main.get().findViewById(R.id.btnStart)).getText().toString());
    }

    @Test
    public void leavingScreenStopsRun() {
        clickStart();
        // onPause removes every pending callback, so only the ready cue, which plays during the
        // click itself, is heard.
        main.pause();
        advance(60000);
        assertPlayed("ready.wav");
    }

    @Test
    public void readyCueFollowsReadyBehavior() {
        drill(3, 1f, 1);
        // alwaysIssue, neverIssue, onFirstDrillOnly
        int[] readyCues = {3, 0, 1};
        for (int behavior = 0; behavior < 3; behavior++) {
            // Writes the behavior value and resumes the main screen, so onResume refreshes the
            // settings.
            settings("ready_mute_behavior", Integer.toString(behavior));
            played.clear();
            clickStart();
            advance(60000);
            assertEquals(readyCues[behavior], Collections.frequency(played, "ready.wav"));
            assertEquals(3, Collections.frequency(played, "beep.mp3"));
        }
    }

    @Test
    public void waitStaysWithinMinAndMax() {
        // With wait_random 2, the start cue must never come before 1000 ms and must always have
        // come by 2000 ms.
        settings("wait_min", "1", "wait_random", "2");
        for (int run = 0; run < 10; run++) {
            played.clear();
            clickStart();
            advance(999);
            assertEquals(0, Collections.frequency(played, "beep.mp3"));
            advance(1001);
            assertEquals(1, Collections.frequency(played, "beep.mp3"));
            // The second click stops the run, since a drill is running, and clears the pending
            // cues before the next run.
            clickStart();
        }
    }

    @Test
    public void stringsParsFallToFinalPar() {
        app.currentDrill.stringsEnabled = true;
        app.currentDrill.numStrings = 3;
        app.currentDrill.finalParTime = 2f;
        // The string fields are set before drill() saves. With strings on, reps follow numStrings
        // (3), not the 1 passed here.
        drill(1, 3f, 1);
        TextView status = main.get().findViewById(R.id.txtRunStatus);
        clickStart();
        assertEquals("Rep 1 of 3, par 3.00 s", status.getText().toString());
        // Each rep lasts a 1 s wait, its par and a 1 s reset; the par drops 0.5 s each rep, from 3
        // s to 2 s.
        advance(1000 + 3000 + 1000);
        assertEquals("Rep 2 of 3, par 2.50 s", status.getText().toString());
        advance(1000 + 2500 + 1000);
        assertEquals("Rep 3 of 3, par 2.00 s", status.getText().toString());
        // In rep 3, the start cue comes at 1000 ms and the times-up cue is due 2000 ms later, so
        // at 2999 ms only two bells have sounded.
        advance(1000 + 1999);
        assertEquals(2, Collections.frequency(played, "SchoolBell.mp3"));
        advance(1);
        assertEquals(3, Collections.frequency(played, "SchoolBell.mp3"));
    }

    @Test
    public void soundCodesNameAssetFiles() {
        SoundUtils sounds = new SoundUtils(app);
        assertEquals("SchoolBell.mp3", sounds.getSoundFromCode("bell"));
        // An unknown code falls back to ShortTone.mp3.
        assertEquals("ShortTone.mp3", sounds.getSoundFromCode("no such sound"));
    }

    @Test
    public void settingsTurnSecondsToMillisAndFallBackToDefaultSounds() {
        // clear() drops the values written in setUp, so only these two keys are set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putString("wait_min", "2.5").putString("start_sound", "").commit();
        AppSettings settings = new AppSettings(app);
        // The wait is entered in seconds and returned in milliseconds: "2.5" becomes 2500. With
        // wait_random unset, the maximum comes out at 4000.
        assertEquals(2500, settings.getRandomWaitMin());
        assertEquals(4000, settings.getRandomWaitMax());
        // An empty start sound, like the unset end and ready sounds, falls back to its default
        // code.
        assertEquals("shorttone", settings.getStartSound());
        assertEquals("longwhistle", settings.getEndSound());
        assertEquals("danready", settings.getReadySound());
    }
}
