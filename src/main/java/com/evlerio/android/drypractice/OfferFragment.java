package com.evlerio.android.drypractice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evlerio.android.drypractice.Domain.Offer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OfferFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 * Shows one Offer. The host activity must implement OnFragmentInteractionListener, or onAttach
 * throws.
 */
public class OfferFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_OFFER = "param1";
    private static final String TAG = "DPD Offer";

    private Offer mOffer;
    private OnFragmentInteractionListener mListener;
    private String myImageFolderFullPath;
    private TextView offerTitle;
    private TextView offerTitle2;
    private TextView offerTitle3;
    private TextView offerDescription;
    private Button purchaseButton;
    private Button dismissButton;
    private ImageView offerImageView;
    private CheckBox  disableOffers;
    private DryPracticeApp _app;

    public OfferFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param offer Offer record.
     * @return A new instance of fragment OfferFragment.
     */
    public static OfferFragment newInstance(Offer offer) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();

        // Passed as a Serializable argument, so Offer must be Serializable. It comes back when the
        // fragment is recreated.
        args.putSerializable(ARG_OFFER, offer);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _app = (DryPracticeApp) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlurryAgent.logEvent("Displaying offer...");
        View v = inflater.inflate(R.layout.fragment_advert, container, false);

        if (getArguments() != null) {
            mOffer = (Offer) getArguments().getSerializable(ARG_OFFER);
        }

        offerTitle = v.findViewById(R.id.txtSplashTitle);
        offerTitle2 = v.findViewById(R.id.txtSplashTitle2);
        offerTitle3 = v.findViewById(R.id.txtSplashTitle3);
        purchaseButton = v.findViewById(R.id.btnPurchase);
        dismissButton = v.findViewById(R.id.btnDismiss);
        offerDescription = v.findViewById(R.id.txtOfferDescription);
        offerImageView = v.findViewById(R.id.imgAdNarrow);
        disableOffers = v.findViewById(R.id.checkBox);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Offer declined.");

                // Suppression is saved only when the box is ticked at dismissal. Tapping purchase
                // does not save it.
                if (disableOffers != null && disableOffers.isChecked()) {
                    Log.e(TAG, "Setting offer suppression preference. Wah!");
                    _app.appSettings.setSuppressOffer(true);
                    _app.appSettings.saveSettings();
                }
                // mListener is set in onAttach and cleared in onDetach, so this must run only
                // while attached.
                mListener.onEndOffer();
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the offer's URL
                try {
                    FlurryAgent.logEvent("Offer clicked...");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Failures, such as no app able to open the URL, are logged and the offer
                    // stays on screen.
                    intent.setData(Uri.parse(mOffer.getUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    FlurryAgent.logEvent("Could not send user to website! " + e.getMessage());
                }
            }
        });

        bindOffer();

        return v;
    }

    private void bindOffer() {
        // Without an offer argument, the views keep their layout contents.
        if (mOffer != null) {
            offerTitle.setText(mOffer.getTitle());
            offerTitle2.setText(mOffer.getTitle2());
            offerTitle3.setText(mOffer.getTitle3());
            offerDescription.setText(mOffer.getDescription());

            // prepare images
            initImageFolder();
            loadOfferImage(mOffer);
        }
    }

    /**
     * The image file name is the offer's image filename plus ".png". Base64 decoding happens only
     * when no stored file exists, so later shows reuse the file.
     */
    private boolean loadOfferImage(Offer o) {
        // look for locally-stored image
        String filename = o.getImageFilename() + ".png";
        File file = new File(myImageFolderFullPath + "/" + filename);

        // check for zero-byte file
        if (file.exists() == true) {
            // A zero-byte file, e.g. from an interrupted write, is removed so the image is decoded
            // and written again.
            if (file.length() == 0) {
                file.delete();
            }
        }

        // only decode and store the image if the file doesn't exist yet
        if (file.exists() == false) {

            try {
                // If decoding or writing fails, such as for an offer without an image, this
                // returns false and the view gets no image. An empty file left behind is deleted
                // on the next show.
                Bitmap bmp = decodeImage(o.getEncodedImage());
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                FlurryAgent.logEvent("Exception loading offer image: " + e.getMessage());
                return false;
            }
        }

        // update UI
        if (file.exists() == true) {
            // Shows the stored file whether it was written just now or earlier.
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            offerImageView.setImageBitmap(b);
        }

        return true;
    }

    private void initImageFolder() {
        File folder = new File(getActivity().getFilesDir() + "/DryPracticeImages");

        if (!folder.exists()) {
            folder.mkdir();
        }

        // If the folder cannot be created, the path is left as it was, which is null on first use.
        if (folder.exists() == true) {
            myImageFolderFullPath = folder.getPath();
        }

    }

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

    private Bitmap decodeImage(String content) {
        byte[] bimage = Base64.decode(content, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bimage, 0, bimage.length);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onSendToWebsite();
        void onEndOffer();
    }
}
