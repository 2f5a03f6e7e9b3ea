/*
 * Holds the state that activities share through the Application object. On start it loads every
 * stored drill, seeds the database when none exist, and selects the first drill as current. The
 * pro flag starts false in memory, and setPro writes each change through to AppSettings.
 */
package com.evlerio.android.drypractice;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.orm.SugarApp;
import com.evlerio.android.drypractice.Domain.Drill;
import com.evlerio.android.drypractice.util.AppSettings;
import com.evlerio.android.drypractice.util.DrillInitializer;

import java.util.List;

public class DryPracticeApp extends SugarApp {
    public List<Drill> drillList;
    public Drill currentDrill;
    public long currentDrillId;
    private boolean mPro = false;
    public boolean addingDrill = false;
    public AppSettings appSettings;

    public void onCreate() {
        super.onCreate();
        appSettings = new AppSettings(getApplicationContext());
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

	    // load drill library
        drillList = Drill.listAll(Drill.class);

        // if list is empty, populate with standard drills first
        if (drillList.isEmpty()) {
            // After seeding, the list is read again so it holds the new drills.
            new DrillInitializer().seedDatabase();

            // load drill library again
            drillList = Drill.listAll(Drill.class);
        }

        // initialize current drill selection
        currentDrill = drillList.get(0);
        // The id is cached next to the drill object so code can refer to the selection by id.
        currentDrillId = currentDrill.getId();
    }

    /**
     * Queries the database on every call and replaces the cached drillList with the result.
     */
    public List<Drill> GetDrillList() {
        drillList = Drill.listAll(Drill.class);
        return drillList;
    }

    public void onTerminate() {
        super.onTerminate();
    }

    public boolean isPro() {
        Log.d("IAB", "Pro state is: " + mPro);
        return mPro;
    }

    /**
     * Each change is also saved to settings straight away.
     */
    public void setPro(boolean value) {
        Log.d("IAB", "Setting pro state from " + mPro + " to: " + value);
        this.mPro = value;
        // update persistence
        appSettings.setConfirmedPro(value);
        appSettings.saveSettings();
    }
}
