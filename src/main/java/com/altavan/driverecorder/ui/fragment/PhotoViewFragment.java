/*
 * Shows one image from a path or URL, loaded by Glide into a zoomable PhotoView, and tells the
 * host activity when the image is tapped. The path comes from the arguments set by newInstance.
 * The host gets taps only if it implements OnFragmentInteractionListener, and the reference is
 * held only from onAttach to onDetach.
 */
package com.altavan.driverecorder.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.altavan.driverecorder.R;
import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看单张图片（本地路径或相机URL），点击图片回调 Activity
 */
public class PhotoViewFragment extends Fragment {
    private static final String ARG_PATH = "path";

    /**
     * Filled by ButterKnife.bind in onViewCreated and null before that.
     */
    PhotoView mPhotoView;
    private OnFragmentInteractionListener mListener;

    /**
     * The path travels in the arguments Bundle, so it survives when the fragment is recreated.
     */
    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener is allowed; its taps are simply dropped.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // dontAnimate shows the image without Glide's transition.
        Glide.with(getContext()).load(getArguments().getString(ARG_PATH)).dontAnimate().into(mPhotoView);
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                // The null check covers taps that come after onDetach or from a host without the
                // listener.
                if (mListener != null) mListener.onFragmentInteraction();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
