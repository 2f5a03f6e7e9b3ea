/*
 * Creates thirteen fixed Drill records in one method, building each one and saving it before
 * reusing the same variable for the next. Each record gets a name, a description, a category, a
 * par time, a reset time and the current date. The method makes no check for existing drills
 * before saving, and it takes and returns nothing, so the caller decides when seeding is needed.
 */
package com.evlerio.android.drypractice.util;

import com.evlerio.android.drypractice.Domain.Drill;

import java.util.Date;

/**
 * Holds no state, so any new instance can run seedDatabase().
 */
public class DrillInitializer {
    /**
     * Constructor arguments are positional: name, description, category, par time, reset time,
     * then a Date taken at the moment that drill is built.
     */
    public void seedDatabase(){
        // The category is 1 for these shooting drills, 2 for the reloads and 3 for the
        // malfunction drills. The reset time is 10 for category 1 and 15 for categories 2 and 3.
        Drill d = new Drill("From the Ready 5m",
                "From the ready, place two rounds in the center chest of your target.",
                1, 1.4f, 10, new Date());
        // If a save throws, the drills after it are never built, while those before it are already
        // saved.
        d.save();

        // The five Controlled Pair drills share one description and differ only in name and par
        // time. The par time rises with distance, from 1.8 at 3m to 2.9 at 15m.
        d = new Drill("Controlled Pair, 3m",
                    "From a concealed holster, place two rounds in the center chest of your target.\r\n\r\n"
                    + "Note: These instructions apply to all \"Controlled Pair\" drills.",
                    1, 1.8f, 10, new Date());
        d.save();

        // The description is repeated word for word in all five Controlled Pair drills, so a
        // wording change must be made in every copy.
        d = new Drill("Controlled Pair, 5m",
                "From a concealed holster, place two rounds in the center chest of your target.\r\n\r\n"
                + "Note: These instructions apply to all \"Controlled Pair\" drills.",
                1, 2.0f, 10, new Date());
        d.save();

        d = new Drill("Controlled Pair, 7m",
                "From a concealed holster, place two rounds in the center chest of your target.\r\n\r\n"
                + "Note: These instructions apply to all \"Controlled Pair\" drills.",
                1, 2.1f, 10, new Date());
        d.save();

        // The par time rises by 0.5 from 7m to 10m, the largest step in this series; the other
        // steps are 0.2, 0.1 and 0.3.
        d = new Drill("Controlled Pair, 10m",
                "From a concealed holster, place two rounds in the center chest of your target.\r\n\r\n"
                + "Note: These instructions apply to all \"Controlled Pair\" drills.",
                1, 2.6f, 10, new Date());
        d.save();

        d = new Drill("Controlled Pair, 15m",
                "From a concealed holster, place two rounds in the center chest of your target.\r\n\r\n"
                + "Note: These instructions apply to all \"Controlled Pair\" drills.",
                1, 2.9f, 10, new Date());
        d.save();

        // The Single Head drills share one description, with a par time of 1.9 at 5m and 2.3 at 7m.
        d = new Drill("Single Head 5m",
                "From a concealed holster, place one shot in the eyes and nose area of your target.",
                1, 1.9f, 10, new Date());
        d.save();

        // Only the name and the par time, 0.4 higher than at 5m, differ from the previous drill.
        d = new Drill("Single Head 7m",
                "From a concealed holster, place one shot in the eyes and nose area of your target.",
                1, 2.3f, 10, new Date());
        d.save();

        // Category 2 starts here. The symptom line matches that of the Type 2 and Type 3
        // malfunctions.
        d = new Drill("Emergency Reload",
                "Symptoms: When you pull the trigger you hear no click and no bang.\r\n\r\n"
                + "Remove your finger from the trigger and tilt the gun upwards to verify the ejection port is empty.\r\n\r\n"
                + "Retrieve a fresh magazine from your belt with your support hand.\r\n\r\n"
                + "Release the empty magazine from your gun while your support hand moves upwards with the fresh magazine.\r\n\r\n"
                + "Insert the fresh magazine and release the slide.\r\n\r\n"
                + "Move your gun back on target and your finger back on the trigger.\r\n\r\n"
                + "Note: The weapon remains high during this entire drill.",
                2, 2.4f, 15, new Date());
        d.save();

        // At 4.5 this has the larger par time of the two reload drills, against 2.4 for Emergency
        // Reload, and its description has no symptom line.
        d = new Drill("Tactical Reload",
                "From the ready: Touch the magazine on your belt with your support hand to verify it is there."
                        + " (Leave it in your belt.)\r\n\r\n"
                        + "Remove the magazine from your gun and put it in your pocket.\r\n\r\n"
                        + "Retrieve the fresh magazine from your belt and load it into your gun. Return to the ready.",
                2, 4.5f, 15, new Date());
        d.save();

        // Category 3 starts here. Type 3 has the largest par time of the set, 6.5, compared with
        // 1.4 and 1.6 for Types 1 and 2.
        d = new Drill("Type 1 Malfunction",
                "Symptoms: When you pull the the trigger you hear a click but no bang.\r\n\r\n"
                        + "Remove your finger from the trigger.\r\n\r\n"
                        + "Hit the bottom of the magazine firmly with your support hand to make sure the magazine is inserted fully.\r\n\r\n"
                        + "Rack the slide with your support hand as you rotate the gun 90 degrees to the right to allow the faulty round or brass to fall freely from the ejection port.\r\n\r\n"
                        + "Move your gun back on target and your finger back on the trigger.\r\n\r\n"
                        + "Note: The weapon remains high during this entire drill.",
                3, 1.4f, 15, new Date());
        d.save();

        // Type 2 and Type 3 share the symptom line; the next paragraph tells them apart, brass
        // HIGH here and LOW in Type 3, and the clearing steps differ from there.
        d = new Drill("Type 2 Malfunction",
                "Symptoms: When you pull the trigger you hear no click and no bang.\r\n\r\n"
                        + "Remove your finger from the trigger and tilt the gun upwards and notice brass HIGH in the ejection port.\r\n\r\n"
                        + "Hit the bottom of the magazine firmly with your support hand to make sure the magazine is inserted fully.\r\n\r\n"
                        + "Rack the slide as you rotate the gun 90 degrees to the right to allow brass to fall freely from the ejection port.\r\n\r\n"
                        + "Move your gun back on target and your finger back on the trigger.\r\n\r\n"
                        + "Note: The weapon remains high during this entire drill.",
                3, 1.6f, 15, new Date());
        d.save();

        // With eight paragraphs this is the longest description in the set.
        d = new Drill("Type 3 Malfunction",
                "Symptoms: When you pull the trigger you hear no click and no bang.\r\n\r\n"
                        + "Remove your finger from the trigger and tilt the gun upwards and notice brass LOW in the ejection port.\r\n\r\n"
                        + "Lock the slide with your firing-side thumb as you pull the slide to the rear with your support hand.\r\n\r\n"
                        + "Remove the magazine forcibly and let it fall to the ground.\r\n\r\n"
                        + "Rack the slide three times to eject any rounds or brass.\r\n\r\n"
                        + "Insert a fresh magazine into the gun and rack the slide to chamber a round.\r\n\r\n"
                        + "Move your gun back on target and your finger back on the trigger.\r\n\r\n"
                        + "Note: The weapon remains high during this entire drill.",
                3, 6.5f, 15, new Date());
        d.save();
    }
}
