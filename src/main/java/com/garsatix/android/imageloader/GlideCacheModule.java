/*
 * Chooses Glide's disk cache location: external-preferred storage when external storage is
 * mounted, and the app's internal cache directory otherwise.
 */
package com.garsatix.android.imageloader;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

@GlideModule
public class GlideCacheModule extends AppGlideModule {


    private static final String TAG = "GlideCacheModule";

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

        // The storage state is read once, when Glide applies this module's options, so a later
        // mount or unmount does not move the cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        }
    }
}
