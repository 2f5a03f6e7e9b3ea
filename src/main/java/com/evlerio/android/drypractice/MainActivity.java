package com.evlerio.android.drypractice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evlerio.android.drypractice.Domain.Drill;
import com.evlerio.android.drypractice.util.AppSettings;
import com.evlerio.android.drypractice.util.SoundUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The drill library with the current drill. Opens the editor and the settings, and runs the
 * current drill with its sound cues.
 */
public class MainActivity extends AppCompatActivity {

    // Menu item ids, matched in onOptionsItemSelected.
    private static final int MENU_EDIT = 1;
    private static final int MENU_ADD = 2;
    private static final int MENU_SETTINGS = 3;

    private DryPracticeApp mApp;
    private List<Drill> mDrills;
    private ListView mDrillList;
    private TextView mCurrentDrill;
    private TextView mRunStatus;
    private Button mStartButton;
    private SoundUtils mSounds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    // The drill being run and its rep (from 0); null while no drill runs.
    private Drill mRunDrill;
    private int mRep;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mApp = (DryPracticeApp) getApplication();
        mDrillList = findViewById(R.id.listDrills);
        mCurrentDrill = findViewById(R.id.txtCurrentDrill);
        mRunStatus = findViewById(R.id.txtRunStatus);
        mStartButton = findViewById(R.id.btnStart);
        mSounds = new SoundUtils(this);

        mDrillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectDrill(mDrills.get(position));
            }
        });

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRunDrill == null) {
                    startDrill();
                } else {
                    stopDrill();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApp.appSettings.refresh();

        mDrills = mApp.GetDrillList();
        final int sortBy = mApp.appSettings.getSortBy();
        // 3, the default, keeps the stored order.
        if (sortBy < 3) {
            Collections.sort(mDrills, new Comparator<Drill>() {
                @Override
                public int compare(Drill a, Drill b) {
                    switch (sortBy) {
                        case 0:
                            return a.title.compareToIgnoreCase(b.title);
                        case 1:
                            return Integer.compare(a.category, b.category);
                        default:
                            return Float.compare(a.parTime, b.parTime);
                    }
                }
            });
        }

        // The current drill is found again by id, so a drill just added or saved is current.
        // After a delete, or with no match, the first drill is; with an empty library an unsaved
        // drill stands in, since the editor checks fields through currentDrill.
        Drill current = mDrills.isEmpty() ? new Drill() : mDrills.get(0);
        List<String> titles = new ArrayList<>();
        for (Drill d : mDrills) {
            titles.add(d.title);
            if (d.getId() == mApp.currentDrillId) current = d;
        }
        mDrillList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, titles));
        selectDrill(current);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops a running drill.
        stopDrill();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSounds.release();
    }

    private void selectDrill(Drill drill) {
        mApp.currentDrill = drill;
        mApp.currentDrillId = drill.getId() == null ? 0 : drill.getId();
        mCurrentDrill.setText(getString(R.string.current_drill, drill.title));
        mDrillList.setItemChecked(mDrills.indexOf(drill), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.menu_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.menu_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_EDIT || id == MENU_ADD) {
            mApp.addingDrill = (id == MENU_ADD);
            startActivity(new Intent(this, DrillEditActivity.class));
            return true;
        }
        if (id == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startDrill() {
        AppSettings settings = mApp.appSettings;
        mSounds.setSoundFiles(settings.getStartSound(), settings.getEndSound(), settings.getReadySound());
        mRunDrill = mApp.currentDrill;
        mRep = 0;
        mStartButton.setText(R.string.stop);
        FlurryAgent.logEvent("Running drill.");
        mReadyCue.run();
    }

    private void stopDrill() {
        mHandler.removeCallbacksAndMessages(null);
        mRunDrill = null;
        mStartButton.setText(R.string.start);
    }

    /**
     * With strings, one rep a string; otherwise the drill's default reps.
     */
    private int repCount() {
        return mRunDrill.stringsEnabled ? mRunDrill.numStrings : mRunDrill.defaultReps;
    }

    /**
     * With strings, the par falls by the decrement each rep, down to the final par on the last.
     */
    private float repParTime() {
        if (!mRunDrill.stringsEnabled) return mRunDrill.parTime;
        return mRunDrill.parTime - mRep * mRunDrill.getDecrementAmt();
    }

    // Each rep: the ready cue as the settings say, a random wait, the start cue, the times-up cue
    // after the par, then the reset time before the next rep.
    private final Runnable mReadyCue = new Runnable() {
        @Override
        public void run() {
            AppSettings settings = mApp.appSettings;
            AppSettings.ReadyBehavior behavior = settings.getReadyMuteBehavior();
            if (behavior == AppSettings.ReadyBehavior.alwaysIssue
                    || (behavior == AppSettings.ReadyBehavior.onFirstDrillOnly && mRep == 0)) {
                mSounds.playGetReadySound();
            }
            mRunStatus.setText(getString(R.string.run_status, mRep + 1, repCount(), repParTime()));

            int min = settings.getRandomWaitMin();
            int max = settings.getRandomWaitMax();
            int wait = max > min ? min + mRandom.nextInt(max - min + 1) : min;
            mHandler.postDelayed(mStartCue, wait);
        }
    };

    private final Runnable mStartCue = new Runnable() {
        @Override
        public void run() {
            mSounds.playStartSound();
            mHandler.postDelayed(mTimesUpCue, Math.round(repParTime() * 1000));
        }
    };

    private final Runnable mTimesUpCue = new Runnable() {
        @Override
        public void run() {
            mSounds.playTimesUpSound();
            mRep++;
            if (mRep < repCount()) {
                mHandler.postDelayed(mReadyCue, mRunDrill.resetTime * 1000L);
            } else {
                stopDrill();
            }
        }
    };
}
