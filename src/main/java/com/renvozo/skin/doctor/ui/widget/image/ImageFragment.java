/*
 * Builds one full-screen gallery page in code. newInstance stores the URL in the arguments bundle,
 * and onCreateView reads it back to have Glide load it into a fitted ImageView. Keeping the URL in
 * arguments lets the page be rebuilt after the system recreates the fragment.
 */
package com.renvozo.skin.doctor.ui.widget.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the image gallery: the image at the url, fitted to the screen.
 */
public class ImageFragment extends Fragment {
    private static final String URL = "url";

    public static Fragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide.with(this) ties the load to this fragment's lifecycle; with no arguments, the
        // model passed is null.
        Glide.with(this).load(getArguments() == null ? null : getArguments().getString(URL)).into(imageView);
        return imageView;
    }
}
