/*
 * Sugar ORM record for a timed drill: its title, its instructions, a par time that can step down
 * to a final par across several strings, the reset interval and the rep count. Each validate
 * method returns null for an accepted value, or otherwise a message to show. getDecrementAmt
 * derives the per-string par step from the stored fields.
 */
package com.evlerio.android.drypractice.Domain;

import com.orm.SugarRecord;

import java.util.Date;

public class Drill extends SugarRecord<Drill> {
    public String title;
    public String instructions;
    public int category;
    /**
     * Seconds. validateParTime accepts 0.2 through 120, both ends included.
     */
    public float parTime;
    public int resetTime;           // seconds between reps
    public int defaultReps = 1;     // default number of reps.
    /**
     * Stays 0 when the no-argument constructor is used, unlike the computed default in the full
     * constructor.
     */
    public float finalParTime;
    public int numStrings = 4;
    public boolean stringsEnabled = false;
    public Date updatedDate;

    public Drill() {
    }

    public Drill(String title, String instructions, int category, float parTime, int resetTime, Date updatedDate) {
        this.title = title;
        this.instructions = instructions;
        this.category = category;
        this.parTime = parTime;
        this.resetTime = resetTime;
        this.updatedDate = updatedDate;
        // The final par defaults to one second under the par, but no lower than the 0.2 that
        // validateFinalParTime allows. For example, a par of 3.0 gives a final par of 2.0.
        this.finalParTime = Math.max(this.parTime - 1.0f, 0.2f);
        this.numStrings = 4;
        this.stringsEnabled = false;
    }

    public String validateTitle(String name) {
        String errorMessage = null;

        // A null name throws NullPointerException here instead of returning a message.
        if (name.isEmpty()) {
            errorMessage = "Every drill deserves a title.";
        } else if (name.length() > 50) {
            errorMessage = "Title is too long!";
        }

        return errorMessage;
    }

    /**
     * Splits the par-to-final gap into numStrings - 1 equal steps, so stepping down from parTime
     * that many times reaches finalParTime. With par 3.0, final 2.0 and 4 strings, the step is 1.0
     * / 3 ≈ 0.333. With 2 or fewer strings the whole gap is returned, which also avoids dividing
     * by zero or by a negative count.
     */
    public float getDecrementAmt() {
        float diff = this.parTime - this.finalParTime;
        float result;
        if (this.numStrings > 2) {
            result = diff / (this.numStrings - 1);
        } else {
            result = diff;
        }
        return result;
    }

    public String validateDefaultReps(int reps) {
        String errorMessage = null;

        if (reps < 1 || reps > 50) {
            errorMessage = "Default Reps must be between 1 and 50.";
        }

        return errorMessage;
    }

    public String validateFinalParTime(float finalParTime, float parTime) {
        String errorMessage = null;

        // This check runs first, so a final par equal to the par passes. A final par above a par
        // smaller than 0.2 gets this message and not the one about the minimum.
        if (finalParTime > parTime) {
            errorMessage = "Final Par Time must be less than Par Time.";
        } else if (finalParTime < 0.2) {
            errorMessage = "Final Par time must be at lease 0.2 seconds.";
        }

        return errorMessage;
    }

    public String validateNumStrings(int numStrings) {
        String errorMessage = null;

        if (numStrings < 2) {
            errorMessage = "Number of Strings must be 2 or more";
        }

        return errorMessage;
    }

    public String validateParTime(float parTime) {
        String errorMessage = null;

        // Both bounds are inclusive: 0.2 and 120 pass.
        if (parTime < 0.2) {
            errorMessage = "Par Time must be at least 0.2 seconds.";
        } else if (parTime > 120) {
            errorMessage = "Par Time must be less than two minutes.";
        }
        return errorMessage;
    }

    public String validateResetTime(int resetTime) {
        String errorMessage = null;

        if (resetTime < 1) {
            errorMessage = "Reset time must be at least 1 second.";
        } else if (resetTime > 60) {
            errorMessage = "Reset time must be less than 60 seconds.";
        }

        return errorMessage;
    }

}
