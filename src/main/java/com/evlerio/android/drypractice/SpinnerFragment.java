/*
 * Shows a loading spinner while two chained Firestore reads decide whether the splash screen shows
 * an offer. onCreate reads a settings document, and only when that document enables an offer does
 * loadCurrentOffer fetch the offer document it names; loadOffer then copies that document's fields
 * into an Offer. Each read's completion handler keeps a skip flag that stays true on any failure,
 * missing document or exception, and it ends by calling skipOffer on the host unless an offer was
 * handed over or the settings read passed control to the second read. The host is the attached
 * activity, cast to the listener interface in onAttach and cleared in onDetach.
 */
package com.evlerio.android.drypractice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evlerio.android.drypractice.Domain.Offer;
import com.evlerio.android.drypractice.Domain.OfferSettings;
import com.evlerio.android.drypractice.util.FirebaseRepository;

/**
 * Hosts the splash spinner while Firestore is queried. While attached, it always ends by calling
 * exactly one of showOffer or skipOffer on the host activity.
 */
public class SpinnerFragment extends Fragment {
    private String TAG = "DPD Spinner";
    private FirebaseRepository fbRepo;
    /**
     * Completion handlers can run after the fragment has detached, so each handler checks this
     * field for null before calling skipOffer.
     */
    private OnFragmentInteractionListener mListener;


    public SpinnerFragment() {
        fbRepo = new FirebaseRepository();
    }

    public static SpinnerFragment newInstance(String param1, String param2) {
        SpinnerFragment fragment = new SpinnerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onAttach runs before onCreate, so the listener is already set when the first read starts. A
     * recreated fragment starts the read again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOfferSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_spinner, container, false);
    }

    /**
     * A host that doesn't implement the listener fails here, at attach time, and not later when a
     * result arrives.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Attempt to find and load settings from Firebase Firestore collection "controls", document "test".
     * Loads the preferred offer if enabled, otherwise tells the listener to skip the offer.
     */
    private void getOfferSettings() {
        Log.d(TAG, "Getting db.");

        // The result arrives later on the completion listener, so this method returns before any
        // callback is made.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("controls")
                .document("test")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // Starts as true so every outcome except an enabled offer ends in
                        // skipOffer. Once loadCurrentOffer has started the second query, it owns
                        // the final callback.
                        boolean skip = true;
                        if (task.isSuccessful()) {
                            try {
                                DocumentSnapshot document = task.getResult();
                                if (document != null) {
                                    Log.d(TAG, "DocumentSnapshot data: " + task.getResult().getData());
                                    OfferSettings offerSettings = new OfferSettings();
                                    // getBoolean returns a Boolean, which is null when the field
                                    // is absent. Unboxing that null throws, the catch below logs
                                    // it and the flag stays true, so a missing enabled field skips
                                    // the offer.
                                    offerSettings.setEnabled(document.getBoolean("enabled"));
                                    // This value may be null; that only matters once the offer is
                                    // enabled.
                                    offerSettings.setPreferredOfferId(document.getString("preferredOfferId"));
                                    if (offerSettings.isEnabled()) {
                                        Log.d(TAG, "Loading offer...");
                                        // No callback is made here. The second query reports
                                        // showOffer or skipOffer when it completes. A missing
                                        // offer id throws before that query starts, so skip stays
                                        // true.
                                        loadCurrentOffer(offerSettings);
                                        skip = false;
                                    } else {
                                        FlurryAgent.logEvent("offer not enabled");
                                    }
                                } else {
                                    Log.d(TAG, "No such document");
                                    FlurryAgent.logEvent("Settings document not found.");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                FlurryAgent.logEvent("Exception parsing setting doc: " + e.getMessage());
                            }
                        } else {
                            // Covers failed reads, such as having no network. The flag is still
                            // true, so the host is told to skip.
                            Log.d(TAG, "get failed with ", task.getException());
                            FlurryAgent.logEvent("Settings task failed with: " + task.getException().getMessage());
                        }
                        // A detached fragment has no listener, so the result is dropped and no
                        // activity is started.
                        if (skip && mListener != null) mListener.skipOffer();
                    }
                });
    }

    /**
     * Runs inside the first read's completion handler and makes its own single final callback.
     */
    private void loadCurrentOffer(OfferSettings offerSettings) {
        Log.d(TAG, "Getting db.");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("offers")
                .document(offerSettings.getPreferredOfferId())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        boolean skip = true;
                        if (task.isSuccessful()) {
                            try {
                                DocumentSnapshot document = task.getResult();
                                // A missing document still comes back as a snapshot, without data.
                                if (document != null && document.exists()) {
                                    Log.d(TAG, "DocumentSnapshot data: " + task.getResult().getData());
                                    Log.d(TAG, "Offer created, passing to activity.");
                                    Offer offer = loadOffer(document);
                                    // This call has no null check. If the fragment has been
                                    // detached, it throws; the catch logs the error with skip
                                    // still true, and the null check below then drops the result.
                                    mListener.showOffer(offer);
                                    skip = false;
                                } else {
                                    Log.d(TAG, "No such document");
                                    FlurryAgent.logEvent("Offer doc is null.");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                FlurryAgent.logEvent("Exception while parsing offer: " + e.getMessage());
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                            FlurryAgent.logEvent("Get offer doc failed with " + task.getException());
                        }
                        if (skip && mListener != null) mListener.skipOffer();
                    }
                });
    }

    /**
     * Copies each named string field one to one, and any absent field is set as null. The image
     * field is passed on still encoded, and image-filename is read under its hyphenated key.
     */
    private Offer loadOffer(DocumentSnapshot document) {
        Offer offer = new Offer();
        offer.setDescription(document.getString("description"));
        offer.setTitle(document.getString("title"));
        offer.setTitle2(document.getString("title2"));
        offer.setTitle3(document.getString("title3"));
        offer.setId(document.getString("id"));
        offer.setUrl(document.getString("url"));
        offer.setImageFilename(document.getString("image-filename"));
        offer.setEncodedImage(document.getString("image"));
        return offer;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the loaded offer; the fragment makes no further call after this one.
         */
        void showOffer(Offer offer);

        /**
         * Called when no offer will be shown, whatever the reason.
         */
        void skipOffer();
    }

}
