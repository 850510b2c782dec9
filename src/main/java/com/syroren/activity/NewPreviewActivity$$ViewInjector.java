/*
 * Binds the preview screen's twenty-three views of a NewPreviewActivity by id and hooks ten of
 * them to no-argument activity methods. The duration, scale-type and music labels call
 * popupDuration, popupSetting and fnSelectMusic; the toolbar buttons call goBack, generateVideo
 * and rearrangeGrid; the rest call fnRemoveMusic, rePlayVideo, removeSong and addNewSong. Each
 * lookup fails if its id is absent from the layout, and reset nulls all the fields but leaves the
 * listeners on the views.
 */
package com.syroren.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syroren.R;
import com.syroren.customView.rangeseekbar.RangeSeekBar;
import com.truizlop.fabreveallayout.FABRevealLayout;

public class NewPreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syroren.activity.NewPreviewActivity target, Object source) {
    View view;
    // Ids ending in 1 are bound to fields without that suffix; the activity uses the field names,
    // not the ids.
    view = finder.findRequiredView(source, R.id.rlThemePreview1, "field 'rlThemePreview'");
    target.rlThemePreview = (RelativeLayout) view;
    // photoimage and photoimage2 are two separate image views, from the ids ivPreviewImageview1
    // and ivPreviewBackImage1.
    view = finder.findRequiredView(source, R.id.ivPreviewImageview1, "field 'photoimage'");
    target.photoimage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivPreviewBackImage1, "field 'photoimage2'");
    target.photoimage2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvPreviewTextTheme1, "field 'tvPreviewTextTheme'");
    target.tvPreviewTextTheme = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPreviewTextDuration1, "field 'tvPreviewTextDuration' and method 'popupDuration'");
    target.tvPreviewTextDuration = (TextView) view;
    // The shared view variable is reassigned by the next lookup, so each listener must be attached
    // right after its own lookup.
    view.setOnClickListener(
      new View.OnClickListener() {
        // The clicked view p0 is ignored; the handler only calls the target method.
        @Override public void onClick(
          android.view.View p0
        ) {
          target.popupDuration();
        }
      });
    view = finder.findRequiredView(source, R.id.rvPreviewThemes1, "field 'rvPreviewThemes'");
    target.rvPreviewThemes = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.watermark_img, "field 'watermark_img'");
    target.watermark_img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.seekbarFrameRate1, "field 'seekbarFrameRate'");
    // The frame-rate seek bar is only bound here; any change listener has to be set by the
    // activity.
    target.seekbarFrameRate = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.tvPreviewTextScaleType, "field 'tvPreviewTextScaleType' and method 'popupSetting'");
    target.tvPreviewTextScaleType = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.popupSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.tvPreviewTextMusic, "field 'tvPreviewTextMusic' and method 'fnSelectMusic'");
    target.tvPreviewTextMusic = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.fnSelectMusic();
        }
      });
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
    view = finder.findRequiredView(source, R.id.toolbarCreateVideo, "field 'toolbarCreateVideo' and method 'generateVideo'");
    target.toolbarCreateVideo = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.generateVideo();
        }
      });
    // The edit button calls rearrangeGrid; GridActivity's done button in turn sends the reordered
    // list back to NewPreviewActivity.
    view = finder.findRequiredView(source, R.id.toolbarEditImage, "field 'toolbarEditImage' and method 'rearrangeGrid'");
    target.toolbarEditImage = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.rearrangeGrid();
        }
      });
    // These layouts are cast straight from the lookup, without the view variable, since no
    // listener follows.
    target.dialog_lay = (RelativeLayout) finder.findRequiredView(source, R.id.dialog_lay, "field 'dialog_lay'");
    view = finder.findRequiredView(source, R.id.rsbMusicRange, "field 'rsbMusicRange'");
    // The custom RangeSeekBar for the music range gets no listener here.
    target.rsbMusicRange = (RangeSeekBar) view;
    view = finder.findRequiredView(source, R.id.ivRemoveMusic, "field 'ivRemoveMusic' and method 'fnRemoveMusic'");
    target.ivRemoveMusic = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.fnRemoveMusic();
        }
      });
    view = finder.findRequiredView(source, R.id.ivVideoReplay, "field 'ivVideoReplay' and method 'rePlayVideo'");
    target.ivVideoReplay = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.rePlayVideo();
        }
      });
    target.fab_reveal_layout = (FABRevealLayout) finder.findRequiredView(source, R.id.fab_reveal_layout, "field 'fab_reveal_layout'");
    // removeSong and addNewSong are bound to LinearLayouts, so a tap on the layout itself calls
    // them.
    view = finder.findRequiredView(source, R.id.llRemoveSongIcon, "field 'llRemoveSongIcon' and method 'removeSong'");
    target.llRemoveSongIcon = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.removeSong();
        }
      });
    view = finder.findRequiredView(source, R.id.llAddSongIcon, "field 'llAddSongIcon' and method 'addNewSong'");
    target.llAddSongIcon = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addNewSong();
        }
      });
    target.rlVideoPreview = (RelativeLayout) finder.findRequiredView(source, R.id.rlVideoPreview, "field 'rlVideoPreview'");
    view = finder.findRequiredView(source, R.id.customToolbar, "field 'customToolbar'");
    target.customToolbar = (Toolbar) view;
  }

  /**
   * Clears all twenty-three references in the order they were bound; the listeners stay attached
   * and still call the target through the captured final parameter.
   */
  public static void reset(com.syroren.activity.NewPreviewActivity target) {
    target.rlThemePreview = null;
    target.photoimage = null;
    target.photoimage2 = null;
    target.tvPreviewTextTheme = null;
    target.tvPreviewTextDuration = null;
    target.rvPreviewThemes = null;
    target.watermark_img = null;
    target.seekbarFrameRate = null;
    target.tvPreviewTextScaleType = null;
    target.tvPreviewTextMusic = null;
    target.toolbarText = null;
    target.toolbarBackBtn = null;
    target.toolbarCreateVideo = null;
    target.toolbarEditImage = null;
    target.dialog_lay = null;
    target.rsbMusicRange = null;
    target.ivRemoveMusic = null;
    target.ivVideoReplay = null;
    target.fab_reveal_layout = null;
    target.llRemoveSongIcon = null;
    target.llAddSongIcon = null;
    target.rlVideoPreview = null;
    target.customToolbar = null;
  }
}
