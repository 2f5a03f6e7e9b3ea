/*
 * Checks that choices made on the settings screen reach the main screen, and that each sort_by
 * value orders the drill list as MainActivity's comparators do. The expected orders are built from
 * the stored drills with the same comparisons. Each sort is stable, so drills that tie stay in
 * their stored order in both the expected and the shown list.
 */
package com.evlerio.android.drypractice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.evlerio.android.drypractice.Domain.Drill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private DryPracticeApp app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = (DryPracticeApp) RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private List<String> listedTitles() {
        ListView list = main.get().findViewById(R.id.listDrills);
        List<String> titles = new ArrayList<>();
        // The list adapter holds title strings in the shown order.
        for (int i = 0; i < list.getCount(); i++) titles.add((String) list.getItemAtPosition(i));
        return titles;
    }

    private List<String> storedTitles(Comparator<Drill> order) {
        List<Drill> drills = Drill.listAll(Drill.class);
        // A null order keeps the stored order, which sort_by 3 shows.
        if (order != null) drills.sort(order);
        List<String> titles = new ArrayList<>();
        for (Drill d : drills) titles.add(d.title);
        return titles;
    }

    @Test
    public void choicesOnSettingsScreenReachMainScreen() {
        // Menu item 3 opens the settings screen.
        shadowOf(main.get()).clickMenuItem(3);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((ListPreference) settings.findPreference("start_sound")).setValue("bell");
        ((ListPreference) settings.findPreference("sort_by")).setValue("0");
        // ListPreference.setValue has already stored each choice in the default SharedPreferences;
        // resuming then makes onResume refresh them and sort again.
        settings.finish();
        main.resume();

        assertEquals("bell", app.appSettings.getStartSound());
        // sort_by 0 sorts by title, ignoring case.
        assertEquals(storedTitles((a, b) -> a.title.compareToIgnoreCase(b.title)), listedTitles());
    }

    @Test
    public void eachSortOrderListsLibrary() {
        // Moved out of the stored category order, so sorting by category shows.
        Drill first = Drill.listAll(Drill.class).get(0);
        first.category = 3;
        first.save();
        List<List<String>> expected = new ArrayList<>();
        expected.add(storedTitles((a, b) -> a.title.compareToIgnoreCase(b.title)));
        expected.add(storedTitles((a, b) -> Integer.compare(a.category, b.category)));
        expected.add(storedTitles((a, b) -> Float.compare(a.parTime, b.parTime)));
        expected.add(storedTitles(null));

        // One pass for each value 0 to 3, matched to the expected lists in the same order.
        for (int sortBy = 0; sortBy < 4; sortBy++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("sort_by", Integer.toString(sortBy)).commit();
            // Pausing and resuming makes onResume read the new sort_by value.
            main.pause().resume();
            assertEquals(expected.get(sortBy), listedTitles());
        }
    }
}
