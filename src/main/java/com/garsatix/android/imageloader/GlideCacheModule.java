package com.garsatix.android.imageloader;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideModule;

import unnamed.BaseGlideModule;
import unnamed.ExternalCacheFactory;
import unnamed.GlideBuilder;
import unnamed.InternalCacheFactory;

@GlideModule
public class GlideCacheModule extends BaseGlideModule {


    private static final String TAG = "GlideCacheModule";

    /**
     * Picks Glide's disk cache location when Glide builds its configuration. The external cache is
     * used only while external storage reports MEDIA_MOUNTED; any other state falls back to the
     * internal cache.
     */
    @Override
    public void configureDiskCache(@NonNull Context context, @NonNull GlideBuilder builder) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            builder.setDiskCache(new ExternalCacheFactory(context));
        } else {
            builder.setDiskCache(new InternalCacheFactory(context));
        }
    }
}
