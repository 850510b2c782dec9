/*
 * Binds the theme grid and toolbar title of a MainActivity by id, casting each view to its field
 * type; unlike the other screens no click listeners are set here, and reset nulls both fields
 * again.
 */
package com.syroren.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.syroren.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syroren.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.themeView, "field 'themeView'");
    target.themeView = (StaggeredGridView) view;
    view = finder.findRequiredView(source, R.id.toolbarText, "field 'toolbarText'");
    target.toolbarText = (TextView) view;
  }

  public static void reset(com.syroren.activity.MainActivity target) {
    target.themeView = null;
    target.toolbarText = null;
  }
}
