/*
 * Runs the screen for editing one drill, or for entering a new one when the application's
 * addingDrill flag is set, with all shared state held on DryPracticeApp. onCreate binds the fields
 * and attaches watchers that re-check each field as it is typed. onResume copies the stored drill
 * into the fields once. The SAVE menu item runs persistChanges, which checks for pro, validates
 * every field, then either builds and saves a new Drill or writes the fields back into
 * currentDrill and saves it. The delete button asks for confirmation before removing the stored
 * drill.
 */
package com.evlerio.android.drypractice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evlerio.android.drypractice.Domain.Drill;

import java.util.Date;

public class DrillEditActivity extends AppCompatActivity {

    private EditText mTitle;
    private EditText mParTime;
    private EditText mResetTime;
    private EditText mDefaultreps;
    private TextView mInstructions;
    private SwitchCompat mEnableStrings;
    private EditText mFinalParTime;
    private EditText mNumStrings;
    private DryPracticeApp mApp;
    // Set once the fields hold the stored drill, so returning to the screen keeps typed edits.
    private boolean mFieldsLoaded;

    /**
     * A Flurry session is opened here and closed in onStop, so each stretch while the screen is
     * visible counts as one analytics session.
     */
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
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drill_edit);

        mApp = (DryPracticeApp)getApplication();
        mTitle = findViewById(R.id.edit_drill_title);
        mParTime = findViewById(R.id.edit_par_time);
        mResetTime = findViewById(R.id.edit_reset_time);
        mDefaultreps = findViewById(R.id.edit_reps);
        mInstructions = findViewById(R.id.edit_instructions);
        mEnableStrings = findViewById(R.id.switch_enable_strings);
        mFinalParTime = findViewById(R.id.edit_final_par_time);
        mNumStrings = findViewById(R.id.edit_num_strings);
        Button deleteButton = findViewById(R.id.btnDelete);

        // Deletion is not done on the click itself; it first shows a confirmation dialog.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentDrill();
            }
        });

        // Toggling the switch turns the final par time and string count fields on or off as the
        // user flips it.
        mEnableStrings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                enableStringFields(isChecked);
            }
        });

        // Each watcher below re-checks its field after every edit by asking mApp.currentDrill for
        // a message, and shows a non-null message as the field's error. Because every watcher
        // calls currentDrill, it must be non-null while this screen is used, even when adding a
        // new drill.
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msg = mApp.currentDrill.validateTitle(editable.toString());
                if (msg != null) mTitle.setError(msg);
            }
        });

        mParTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that cannot be parsed reaches the validator as 0.0, so typing "abc" is
                // checked as a par time of zero.
                Float f = safeFloatFromString(editable.toString());
                String msg = mApp.currentDrill.validateParTime(f);
                if (msg != null) mParTime.setError(msg);
            }
        });

        mFinalParTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Float f1 = safeFloatFromString(editable.toString());
                // Final par is checked against whatever the par field holds right now, both read
                // with the zero fallback; for example final "1.5" with an empty par field passes
                // 1.5 and 0.0.
                Float f2 = safeFloatFromString(mParTime.getText().toString());
                String msg = mApp.currentDrill.validateFinalParTime(f1, f2);
                if (msg != null) mFinalParTime.setError(msg);
            }
        });

        mResetTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Integer parsing rejects decimals, so "2.5" is validated as 0.
                Integer i = safeIntFromString(editable.toString());
                String msg = mApp.currentDrill.validateResetTime(i);
                if (msg != null) mResetTime.setError(msg);
            }
        });

        mNumStrings.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Integer i = safeIntFromString(editable.toString());
                String msg = mApp.currentDrill.validateNumStrings(i);
                if (msg != null) mNumStrings.setError(msg);
            }
        });

        mDefaultreps.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Integer i = safeIntFromString(editable.toString());
                String msg = mApp.currentDrill.validateDefaultReps(i);
                if (msg != null) mDefaultreps.setError(msg);
            }
        });
    }

    /**
     * The keyboard is targeted through the focused view's window token; with no focused view
     * nothing is hidden.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Any parse failure falls back to 0.0f instead of throwing, including empty text: "3.5" gives
     * 3.5f, "" and "x" give 0.0f.
     */
    private Float safeFloatFromString(String s) {
        float result;
        try {
            result = Float.parseFloat(s);
        } catch (Exception e) {
            result = 0.0f;
        }
        return result;
    }

    /**
     * Any parse failure falls back to 0, so "" or "2.5" give 0 and "12" gives 12.
     */
    private Integer safeIntFromString(String s) {
        int result;
        try {
            result = Integer.parseInt(s);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Disabling only blocks input; the two fields keep their text and are still read when saving.
     */
    private void enableStringFields(boolean flag) {
        mFinalParTime.setEnabled(flag);
        mNumStrings.setEnabled(flag);
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean isPro = mApp.isPro();
        // When adding, or when the fields were loaded on an earlier resume, nothing is loaded from
        // currentDrill, so the fields keep their layout defaults or text already typed. Non-pro
        // users can still edit but are warned that saving needs pro.
        if (mApp.addingDrill || mFieldsLoaded) {
            if (!isPro) notifyNonPro();
            return;
        }
        mFieldsLoaded = true;

        mTitle.setText(mApp.currentDrill.title);
        // Float.toString always writes a decimal point, so a stored 2f shows as "2.0".
        mParTime.setText(Float.toString(mApp.currentDrill.parTime));
        mResetTime.setText(Integer.toString(mApp.currentDrill.resetTime));
        mDefaultreps.setText(Integer.toString(mApp.currentDrill.defaultReps));
        mNumStrings.setText(Integer.toString(mApp.currentDrill.numStrings));
        mFinalParTime.setText(Float.toString(mApp.currentDrill.finalParTime));
        mEnableStrings.setChecked(mApp.currentDrill.stringsEnabled);
        // setChecked fires the listener only when the checked state actually changes, so this
        // explicit call keeps the string fields' enabled state right even when the stored value
        // matches the switch's initial state.
        enableStringFields(mApp.currentDrill.stringsEnabled);

        // Instructions are filled in only for pro users; others keep the layout's text in that
        // field.
        if (isPro) {
            mInstructions.setText(mApp.currentDrill.instructions);
        } else {
            notifyNonPro();
        }
    }

    private void notifyNonPro() {
        Toast.makeText(this, R.string.pro_warning_save, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when a drill was stored. It returns false for a non-pro user, with nothing
     * validated, or when any field fails validation.
     */
    boolean persistChanges() {
        if (!mApp.isPro()) {
            notifyNonPro();
            return false;
        }

        // validate form data
        boolean ok = validateFormData();
        // Validation runs before choosing between add and update, so both paths only see form data
        // that has passed the checks.
        if (!ok) return false;

        if (mApp.addingDrill) {
            // a new drill
            return addDrillFromForm();
        }

        // update edited drill
        mApp.currentDrill.title = mTitle.getText().toString();
        mApp.currentDrill.instructions = mInstructions.getText().toString();
        mApp.currentDrill.stringsEnabled = mEnableStrings.isChecked();
        // String fields are copied even when the switch is off, and validation skipped them then,
        // so an empty final par or string count is stored as 0.
        mApp.currentDrill.parTime = safeFloatFromString(mParTime.getText().toString());
        mApp.currentDrill.finalParTime = safeFloatFromString(mFinalParTime.getText().toString());
        mApp.currentDrill.resetTime = safeIntFromString(mResetTime.getText().toString());
        mApp.currentDrill.defaultReps = safeIntFromString(mDefaultreps.getText().toString());
        mApp.currentDrill.numStrings = safeIntFromString(mNumStrings.getText().toString());

        // save drill
        mApp.currentDrill.save();
        FlurryAgent.logEvent("Saving Drill");

        return true;
    }

    /**
     * Builds the new drill from the form, saves it and makes it the application's current drill,
     * so later screens use the drill just added.
     */
    boolean addDrillFromForm() {
        // add a new drill
        Drill d = new Drill(mTitle.getText().toString(),
                mInstructions.getText().toString(),
                1,
                Float.valueOf(mParTime.getText().toString()),
                Integer.valueOf(mResetTime.getText().toString()),
                new Date());
        // These values are parsed with valueOf, which throws NumberFormatException on text that is
        // not a number instead of falling back to zero.
        d.defaultReps = Integer.valueOf(mDefaultreps.getText().toString());
        d.stringsEnabled = mEnableStrings.isChecked();

        int numStrings = safeIntFromString(mNumStrings.getText().toString());
        // An empty or non-positive string count defaults to 2; for example "" parses to 0 and
        // becomes 2.
        if (numStrings <= 0) numStrings = 2;
        d.numStrings = numStrings;

        float finalParTime = safeFloatFromString(mFinalParTime.getText().toString());
        // A final par of zero or less takes the par time instead; for example par "3.0" with an
        // empty final field saves finalParTime 3.0.
        if (finalParTime > 0.0f) {
            d.finalParTime = finalParTime;
        } else {
            d.finalParTime = d.parTime;
        }

        d.save();
        mApp.currentDrill = d;
        // The id is read after save, because the record gets its stored id when it is saved.
        mApp.currentDrillId = d.getId();
        FlurryAgent.logEvent("Added drill.");

        return true;
    }

    /**
     * Every field is checked even after one fails, so all errors are shown at once rather than one
     * per save attempt.
     */
    boolean validateFormData() {

        boolean result = true;

        String msg = mApp.currentDrill.validateTitle(mTitle.getText().toString());
        if (msg != null) {
            mTitle.setError(msg);
            result = false;
        }

        Float parTime = safeFloatFromString(mParTime.getText().toString());
        msg = mApp.currentDrill.validateParTime(parTime);
        if (msg != null) {
            mParTime.setError(msg);
            result = false;
        }

        Integer resetTime = safeIntFromString(mResetTime.getText().toString());
        msg = mApp.currentDrill.validateResetTime(resetTime);
        if (msg != null) {
            mResetTime.setError(msg);
            result = false;
        }

        Integer defaultReps = safeIntFromString(mDefaultreps.getText().toString());
        msg = mApp.currentDrill.validateDefaultReps(defaultReps);
        if (msg != null) {
            mDefaultreps.setError(msg);
            result = false;
        }

        // The final par time and string count are checked only when strings are enabled.
        boolean bEnabledStrings = mEnableStrings.isChecked();
        if (bEnabledStrings) {
            Float finalParTime = safeFloatFromString(mFinalParTime.getText().toString());
            // Final par is compared with the par time as parsed above, which is 0.0 if the par
            // text was not a number.
            msg = mApp.currentDrill.validateFinalParTime(finalParTime, parTime);
            if (msg != null) {
                mFinalParTime.setError(msg);
                result = false;
            }

            Integer numStrings = safeIntFromString(mNumStrings.getText().toString());
            msg = mApp.currentDrill.validateNumStrings(numStrings);
            if (msg != null) {
                mNumStrings.setError(msg);
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The item id 1 is what onOptionsItemSelected matches, and SHOW_AS_ACTION_ALWAYS keeps it
        // in the action bar instead of the overflow menu.
        MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "SAVE");
        item.setTitle("SAVE")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 1) {
            boolean ok = persistChanges();
            if (ok) {
                // Clearing the flag only after a successful save means the next visit loads
                // currentDrill, which by now is the drill just added, instead of starting with a
                // blank form.
                mApp.addingDrill = false;
                this.finish();
            }
            return ok;
        }

        // Any other item is reported as unhandled without calling super.
        return false;
    }

    // destructive operation
    private void deleteCurrentDrill() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Please Confirm");
        alertDialogBuilder.setMessage("Click OK to delete the current drill.");
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pro check happens only after the user confirms, so a non-pro user
                        // sees the dialog, then the warning, and the screen stays open.
                        if (!mApp.isPro()) {
                            notifyNonPro();
                            return;
                        }
                        // When adding, nothing has been stored yet, so OK just closes the screen
                        // and drops the form.
                        if (!mApp.addingDrill) {
                            mApp.currentDrill.delete();
                            // currentDrill is left null after the delete, so code that runs next
                            // cannot assume there is a current drill.
                            mApp.currentDrill = null;
                        }

                        DrillEditActivity.this.finish();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }
}
