/*
 * Binds the three toolbar views of a GridActivity from a ButterKnife finder and source, casting
 * each to its field type, and wires the back and done buttons to the activity's goBack and
 * setRearrangedImages methods; reset nulls the same three fields.
 */
package com.syroren.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syroren.R;

public class GridActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syroren.activity.GridActivity target, Object source) {
    View view;
    // The description string names the field, and the method where there is one, so a missing view
    // id can be reported against that binding.
    view = finder.findRequiredView(source, R.id.toolbarText, "field 'toolbarText'");
    target.toolbarText = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbarBackBtn, "field 'toolbarBackBtn' and method 'goBack'");
    target.toolbarBackBtn = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbarDone, "field 'toolbarDone' and method 'setRearrangedImages'");
    target.toolbarDone = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.setRearrangedImages();
        }
      });
  }

  /**
   * Clears only the field references; the click listeners set in inject stay on the views and keep
   * calling the target.
   */
  public static void reset(com.syroren.activity.GridActivity target) {
    target.toolbarText = null;
    target.toolbarBackBtn = null;
    target.toolbarDone = null;
  }
}
