/*
 * Dagger module that supplies the FFmpeg instance injected into NewPreviewActivity, obtained with
 * the context passed in when the module is built.
 */
package com.syroren.module;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.syroren.activity.NewPreviewActivity;

import dagger.Module;
import dagger.Provides;

/**
 * Gives NewPreviewActivity its FFmpeg.
 */
@Module(injects = NewPreviewActivity.class)
public class DaggerDependencyModule {
    private final Context context;

    public DaggerDependencyModule(Context context) {
        this.context = context;
    }

    @Provides
    FFmpeg provideFFmpeg() {
        return FFmpeg.getInstance(context);
    }
}
