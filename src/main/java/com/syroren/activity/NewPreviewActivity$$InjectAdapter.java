/*
 * Dagger binding for NewPreviewActivity with a single member dependency, its FFmpeg instance.
 * attach asks the linker for the FFmpeg binding, getDependencies reports it as a members-injection
 * dependency, and injectMembers sets the activity's ffmpeg field from it, so attach must run
 * before any injection.
 */
package com.syroren.activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewPreviewActivity$$InjectAdapter extends Binding<NewPreviewActivity> implements Provider<NewPreviewActivity>, MembersInjector<NewPreviewActivity> {
  private Binding<FFmpeg> ffmpeg;

  public NewPreviewActivity$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call builds a new
    // activity.
    super("com.syroren.activity.NewPreviewActivity", "members/com.syroren.activity.NewPreviewActivity", false, NewPreviewActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    ffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", NewPreviewActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(ffmpeg);
  }

  @Override
  public NewPreviewActivity get() {
    NewPreviewActivity result = new NewPreviewActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewPreviewActivity object) {
    object.ffmpeg = ffmpeg.get();
  }
}
