package com.syroren.catloadinglibrary;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog shown while the video is made: a spinning progress bar without a title.
 */
public class CatLoadingView extends DialogFragment {

    /**
     * Empty public constructor, through which the framework recreates the fragment after a
     * restart.
     */
    public CatLoadingView() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, as window features can't be requested after the content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        dialog.setContentView(progressBar);
        return dialog;
    }
}
