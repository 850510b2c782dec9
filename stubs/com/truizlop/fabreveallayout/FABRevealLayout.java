// Stand-in for the FABRevealLayout library's layout: its first child is the button, the second
// the main view, the third the secondary view. Switches their visibility (no animation).
package com.truizlop.fabreveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FABRevealLayout extends RelativeLayout {

    private View button;
    private View mainView;
    private View secondaryView;
    private OnRevealChangeListener listener;

    public FABRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = getChildAt(0);
        mainView = getChildAt(1);
        secondaryView = getChildAt(2);
        secondaryView.setVisibility(GONE);
        // Drawn and touched above the main view
        button.bringToFront();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                revealSecondaryView();
            }
        });
    }

    public void setOnRevealChangeListener(OnRevealChangeListener listener) {
        this.listener = listener;
    }

    public void revealMainView() {
        secondaryView.setVisibility(GONE);
        mainView.setVisibility(VISIBLE);
        button.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onMainViewAppeared(this, mainView);
        }
    }

    private void revealSecondaryView() {
        button.setVisibility(GONE);
        mainView.setVisibility(GONE);
        secondaryView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onSecondaryViewAppeared(this, secondaryView);
        }
    }
}
