/*
 * Robolectric tests of the drill editor as it is reached from the main screen. Each test builds
 * MainActivity and opens DrillEditActivity through menu item 1 (edit) or 2 (add); that choice sets
 * app.addingDrill. The test types into the form and saves with the editor's menu item 1. It then
 * resumes the main screen, so onResume lists the library again and finds the current drill by id.
 * The counts 13 and 14 show that the library starts with 13 stored drills, and "From the Ready 5m"
 * is the first current drill.
 */
package com.evlerio.android.drypractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.android.drypractice.Domain.Drill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrillEditTest {
    private DryPracticeApp app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = (DryPracticeApp) RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so onResume has already picked the current drill
        // and set app.currentDrillId before a test reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the editor from the main screen's menu: 1 edits the current drill, 2 adds one. */
    private DrillEditActivity openEditor(int menuItem) {
        // The main screen sets app.addingDrill and starts the editor; the editor is then built
        // from the captured intent.
        shadowOf(main.get()).clickMenuItem(menuItem);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing the main screen, as a real switch to the editor would, lets the later
        // main.resume() run onResume again.
        main.pause();
        return Robolectric.buildActivity(DrillEditActivity.class, intent).setup().get();
    }

    private void type(DrillEditActivity editor, int field, String text) {
        ((EditText) editor.findViewById(field)).setText(text);
    }

    private void confirmDelete(DrillEditActivity editor) {
        editor.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the test checks the store or the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String currentDrillShown() {
        return ((TextView) main.get().findViewById(R.id.txtCurrentDrill)).getText().toString();
    }

    private int listed(String title) {
        ListView list = main.get().findViewById(R.id.listDrills);
        for (int i = 0; i < list.getCount(); i++) {
            // The list adapter holds plain title strings, so each item compares directly with a
            // title; -1 means the title is not listed.
            if (title.equals(list.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    @Test
    public void returningToEditorKeepsTypedEdits() {
        // The main screen is not paused here, because this test looks only at the editor.
        shadowOf(main.get()).clickMenuItem(1);
        ActivityController<DrillEditActivity> editor = Robolectric.buildActivity(DrillEditActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        type(editor.get(), R.id.edit_drill_title, "Typed");
        // Taking the editor away and back checks that text typed into a field survives the
        // lifecycle.
        editor.pause().stop().restart().start().resume();
        assertEquals("Typed", ((EditText) editor.get().findViewById(R.id.edit_drill_title)).getText().toString());
    }

    @Test
    public void editAndSaveStoresTypedValues() {
        // Without pro, saving only shows a warning (see withoutProSaveAndDeleteStoreNothing).
        app.setPro(true);
        // Editing saves over the current drill, so its id, read before editing, finds the stored
        // result.
        long id = app.currentDrillId;
        DrillEditActivity editor = openEditor(1);
        type(editor, R.id.edit_drill_title, "Bill Drill");
        type(editor, R.id.edit_par_time, "2.5");
        type(editor, R.id.edit_reset_time, "12");
        type(editor, R.id.edit_reps, "3");
        shadowOf(editor).clickMenuItem(1);
        assertTrue(editor.isFinishing());

        Drill saved = Drill.findById(Drill.class, id);
        assertEquals("Bill Drill", saved.title);
        assertEquals(2.5f, saved.parTime, 0f);
        assertEquals(12, saved.resetTime);
        assertEquals(3, saved.defaultReps);

        // onResume finds the drill again by the same id, so it stays current and shows its new
        // title.
        main.resume();
        assertTrue(listed("Bill Drill") >= 0);
        assertEquals("Current drill: Bill Drill", currentDrillShown());
    }

    @Test
    public void addStoresNewDrillThatBecomesCurrent() {
        app.setPro(true);
        DrillEditActivity editor = openEditor(2);
        type(editor, R.id.edit_drill_title, "Mozambique");
        type(editor, R.id.edit_par_time, "2.5");
        type(editor, R.id.edit_reset_time, "5");
        // A blank string count is expected to be stored as 2, and the final par to take the par
        // time of 2.5.
        type(editor, R.id.edit_num_strings, "");
        shadowOf(editor).clickMenuItem(1);
        assertFalse(app.addingDrill);

        main.resume();
        // The 13 drills that were there to start with, plus the one just added.
        assertEquals(14, Drill.listAll(Drill.class).size());
        // The save points currentDrillId at the new drill, so the reload makes it current and
        // checks its list row.
        Drill added = Drill.findById(Drill.class, app.currentDrillId);
        assertEquals("Mozambique", added.title);
        assertEquals(2, added.numStrings);
        assertEquals(2.5f, added.finalParTime, 0f);
        assertEquals("Current drill: Mozambique", currentDrillShown());
        assertTrue(main.get().<ListView>findViewById(R.id.listDrills).isItemChecked(listed("Mozambique")));
    }

    @Test
    public void addingWorksOnEmptyLibrary() {
        app.setPro(true);
        Drill.deleteAll(Drill.class);
        // pause and resume make onResume see the empty library, where an unsaved drill becomes
        // current so the editor has a drill to check against.
        main.pause();
        main.resume();
        assertNotNull(app.currentDrill);

        DrillEditActivity editor = openEditor(2);
        type(editor, R.id.edit_drill_title, "Solo");
        type(editor, R.id.edit_par_time, "3");
        type(editor, R.id.edit_reset_time, "5");
        shadowOf(editor).clickMenuItem(1);
        main.resume();
        assertEquals(1, Drill.listAll(Drill.class).size());
        assertEquals("Current drill: Solo", currentDrillShown());
    }

    @Test
    public void deleteWithOkRemovesDrillAndAnotherBecomesCurrent() {
        app.setPro(true);
        long id = app.currentDrillId;
        DrillEditActivity editor = openEditor(1);
        confirmDelete(editor);
        assertTrue(editor.isFinishing());
        // Deleting the current drill finishes the editor and removes the row.
        assertNull(Drill.findById(Drill.class, id));

        main.resume();
        assertNotNull(app.currentDrill);
        // No listed drill has the old id, so onResume falls back to the first drill and
        // selectDrill stores that drill's id.
        assertNotEquals(id, app.currentDrillId);
        assertEquals(-1, listed("From the Ready 5m"));
        assertEquals("Current drill: " + app.currentDrill.title, currentDrillShown());
    }

    @Test
    public void withoutProSaveAndDeleteStoreNothing() {
        long id = app.currentDrillId;
        DrillEditActivity editor = openEditor(1);
        String warning = editor.getString(R.string.pro_warning_save);
        type(editor, R.id.edit_drill_title, "Changed");
        ShadowToast.reset();
        shadowOf(editor).clickMenuItem(1);
        // The save is refused with the pro warning, and the editor stays open.
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ShadowToast.reset();
        confirmDelete(editor);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertEquals("From the Ready 5m", Drill.findById(Drill.class, id).title);
        // Neither the save nor the delete changed the store: the title and the count of 13 are as
        // they started.
        assertEquals(13, Drill.listAll(Drill.class).size());
    }

    @Test
    public void drillValidatorsHoldTheirBounds() {
        // Each validator returns null when a value is accepted and a non-null message when it is
        // not. Each pair brackets one bound: title 1 to 50 characters, par 0.2 to 120 s, reset 1
        // to 60 s, reps 1 to 50, final par from 0.2 s up to the par, and strings from 2.
        Drill d = new Drill();
        assertNull(d.validateTitle("x"));
        assertNotNull(d.validateTitle(""));
        assertNull(d.validateTitle(new String(new char[50]).replace('\0', 'a')));
        assertNotNull(d.validateTitle(new String(new char[51]).replace('\0', 'a')));

        assertNull(d.validateParTime(0.2f));
        assertNotNull(d.validateParTime(0.1f));
        assertNull(d.validateParTime(120f));
        assertNotNull(d.validateParTime(120.1f));

        assertNull(d.validateResetTime(1));
        assertNotNull(d.validateResetTime(0));
        assertNull(d.validateResetTime(60));
        assertNotNull(d.validateResetTime(61));

        assertNull(d.validateDefaultReps(1));
        assertNotNull(d.validateDefaultReps(0));
        assertNull(d.validateDefaultReps(50));
        assertNotNull(d.validateDefaultReps(51));

        assertNull(d.validateFinalParTime(2f, 2f));
        assertNotNull(d.validateFinalParTime(2.1f, 2f));
        assertNull(d.validateFinalParTime(0.2f, 2f));
        assertNotNull(d.validateFinalParTime(0.1f, 2f));

        assertNull(d.validateNumStrings(2));
        assertNotNull(d.validateNumStrings(1));
    }

    @Test
    public void decrementSpreadsOverStrings() {
        // DrillRunTest's string run steps by (par − final par) / (strings − 1): 3 s to 2 s over
        // three strings gives 0.5 s. With two strings there is a single step, so the step here is
        // 1 s.
        Drill d = new Drill("t", "", 1, 3.0f, 10, null);
        assertEquals(1.0f / 3, d.getDecrementAmt(), 1e-6f);
        d.numStrings = 2;
        assertEquals(1.0f, d.getDecrementAmt(), 1e-6f);
    }

    @Test
    public void stringFieldsCountOnlyWithSwitchOn() {
        DrillEditActivity editor = openEditor(1);
        SwitchCompat strings = editor.findViewById(R.id.switch_enable_strings);
        EditText numStrings = editor.findViewById(R.id.edit_num_strings);
        // A string count of 1 fails validateNumStrings, so it tells whether the field is checked
        // at all.
        numStrings.setText("1");
        assertFalse(numStrings.isEnabled());
        assertTrue(editor.validateFormData());

        // Turning the switch on enables the field, and the same value then fails the form check.
        strings.setChecked(true);
        assertTrue(numStrings.isEnabled());
        assertFalse(editor.validateFormData());
    }
}
