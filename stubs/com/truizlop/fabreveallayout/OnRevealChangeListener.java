// Stand-in for the FABRevealLayout library's listener: told which view a FABRevealLayout shows.
package com.truizlop.fabreveallayout;

import android.view.View;

public interface OnRevealChangeListener {

    void onMainViewAppeared(FABRevealLayout fabRevealLayout, View mainView);

    void onSecondaryViewAppeared(FABRevealLayout fabRevealLayout, View secondaryView);
}
