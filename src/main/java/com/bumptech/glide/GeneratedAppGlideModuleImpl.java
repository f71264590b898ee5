/*
 * Plugs into Glide's startup as the app's generated module. It turns off manifest module parsing
 * and excludes no module classes. It also supplies a factory, so every RequestManager Glide
 * creates for an activity, fragment or context is a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.renvozo.skin.doctor.utils.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module in the form Glide's annotation processor generates it: Glide finds it by
 * name and builds every request manager as the app's GlideRequests, which GlideApp hands out.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The context is not used; the constructor only has to exist so Glide can create the module.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each call makes a new GlideRequests tied to the given lifecycle and
                // request-manager tree node.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
