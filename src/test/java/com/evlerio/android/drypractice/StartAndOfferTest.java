/*
 * Drives the splash screen and first start of the app under Robolectric, with the Firestore
 * replacement reading its documents from the file named by the "firestore.data" property. Tests
 * that need other documents write them to a temporary file through useDocuments; the rest read the
 * default file, which the tests expect to hold an enabled offer titled "Go Pro". startSplash runs
 * the activity and then drains the main looper, so the lookup's answer has arrived before a test
 * checks which fragment shows or which activity was started.
 */
package com.evlerio.android.drypractice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlerio.android.drypractice.Domain.Drill;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartAndOfferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DryPracticeApp app;

    @Before
    public void setUp() {
        app = (DryPracticeApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared after each test; otherwise a later test
        // would read this test's temporary file instead of the default one.
        System.clearProperty("firestore.data");
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Until the looper is idled, the lookup's queued answer has not run, and no offer or next
        // activity exists yet.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private void useDocuments(String documents) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), documents.getBytes("UTF-8"));
        // Each document fetch reads the file again, so setting the property before the activity
        // starts is enough.
        System.setProperty("firestore.data", file.getPath());
    }

    private Fragment shownFragment(SplashActivity splash) {
        return splash.getSupportFragmentManager().findFragmentById(R.id.splashFrame);
    }

    /**
     * The main screen counts as opened only if its intent was started and the splash is also
     * finishing.
     */
    private void assertMainScreenOpened(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartSeedsStandardDrillsOnce() {
        // Seeding has already run during the application's own start, before the test body.
        assertEquals(13, Drill.listAll(Drill.class).size());
        assertEquals("From the Ready 5m", app.currentDrill.title);
        assertEquals((long) app.currentDrill.getId(), app.currentDrillId);

        // Running onCreate again must leave the count at 13, so seeding happens only once and does
        // not add duplicates.
        app.onCreate();
        assertEquals(13, Drill.listAll(Drill.class).size());
    }

    @Test
    public void suppressedOfferForProGoesStraightToMainScreen() {
        app.appSettings.setSuppressOffer(true);
        app.setPro(true);
        SplashActivity splash = startSplash();
        assertNull(shownFragment(splash));
        assertMainScreenOpened(splash);
    }

    @Test
    public void enabledOfferShowsOfferScreen() {
        SplashActivity splash = startSplash();
        Fragment offer = shownFragment(splash);
        assertTrue(offer instanceof OfferFragment);
        assertEquals("Go Pro", ((TextView) offer.getView().findViewById(R.id.txtSplashTitle)).getText().toString());
        assertEquals("Edit and add your own drills",
                ((TextView) offer.getView().findViewById(R.id.txtSplashTitle2)).getText().toString());
        assertEquals("One-time upgrade", ((TextView) offer.getView().findViewById(R.id.txtSplashTitle3)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noShowableOfferOpensMainScreen() throws Exception {
        // Each document should give no showable offer: a disabled control, no controls, a
        // preferred id with no entry under "offers", no preferred id, and text that is not JSON,
        // which fails the fetch task.
        for (String documents : Arrays.asList(
                "{\"controls\": {\"test\": {\"enabled\": false, \"preferredOfferId\": \"pro-upgrade\"}}}",
                "{}",
                "{\"controls\": {\"test\": {\"enabled\": true, \"preferredOfferId\": \"gone\"}}}",
                "{\"controls\": {\"test\": {\"enabled\": true}}}",
                "not a document")) {
            useDocuments(documents);
            SplashActivity splash = startSplash();
            // The document is the failure message, so a failure names its case; the negated
            // instanceof also passes when no fragment is shown.
            assertTrue(documents, !(shownFragment(splash) instanceof OfferFragment));
            assertMainScreenOpened(splash);
        }
    }

    @Test
    public void offerWithoutImageStillShows() throws Exception {
        // The offer names an image file yet the expected title must still show.
        useDocuments("{\"controls\": {\"test\": {\"enabled\": true, \"preferredOfferId\": \"text\"}},"
                + " \"offers\": {\"text\": {\"title\": \"Text only\", \"image-filename\": \"text\"}}}");
        Fragment offer = shownFragment(startSplash());
        assertEquals("Text only", ((TextView) offer.getView().findViewById(R.id.txtSplashTitle)).getText().toString());
    }

    @Test
    public void splashRecreatedDuringLookupShowsOneOffer() {
        // Started: the spinner shows and the lookup's answer is still queued.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        // Recreating before idling delivers the queued answer after the recreate; exactly one
        // fragment means the offer was not added twice.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.get().getSupportFragmentManager().getFragments().size());
        assertTrue(shownFragment(splash.get()) instanceof OfferFragment);
    }

    @Test
    public void dismissWithBoxTickedSavesSuppression() {
        SplashActivity splash = startSplash();
        android.view.View offer = shownFragment(splash).getView();
        ((CheckBox) offer.findViewById(R.id.checkBox)).setChecked(true);
        offer.findViewById(R.id.btnDismiss).performClick();

        // Ticking the box and dismissing must store true under "suppress_offer" in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("suppress_offer", false));
        assertMainScreenOpened(splash);
    }

    @Test
    public void purchaseOpensOfferUrl() {
        SplashActivity splash = startSplash();
        shownFragment(splash).getView().findViewById(R.id.btnPurchase).performClick();

        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/dry-practice-pro"), view.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void offerImageIsKeptAsPng() throws Exception {
        startSplash();
        File image = new File(app.getFilesDir(), "DryPracticeImages/pro-upgrade.png");
        byte[] signature = Arrays.copyOf(Files.readAllBytes(image.toPath()), 4);
        // A PNG file begins with the byte 0x89 followed by "PNG", so these four bytes show the
        // image was kept as PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, signature);
    }
}
