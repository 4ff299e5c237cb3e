/*
 * Builds one photo page from its arguments Bundle: path, title, caption and caption visibility,
 * plus a loader held in a field. onCreateView binds the photo through ThumbnailLoader, either at
 * once from memory or later through ThumbnailCallback, and then sets both texts.
 * setCaptionsVisible writes the new state back into the arguments and, once the views exist, shows
 * or hides the title and caption together.
 */
package com.mivorio.dev685734.app712036;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ThumbnailLoader imageLoader;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ThumbnailLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        // A page the pager recreates from saved state has no loader handed to it.
        if (imageLoader == null) {
            imageLoader = ThumbnailLoader.getInstance(getActivity());
        }
        ImageView photoView = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // Tagging the view with its path before the load starts lets ThumbnailCallback drop the
        // result if the view is later bound to another path.
        photoView.setTag(path);
        BitmapDrawable photo = imageLoader.loadImage(path, new ThumbnailCallback(photoView, path));
        if (photo != null) {
            photoView.setImageDrawable(photo);
            // A drawable that comes straight from memory is already set, so the tag is cleared
            // here, just as the callback clears it, to mark the view filled.
            photoView.setTag(null);
        }
        // A long press on the photo opens the screen's wallpaper and share menu.
        getActivity().registerForContextMenu(photoView);

        titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // A missing flag defaults to visible, and animate is false, so a new page opens in its
        // state without a fade.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE, true), false);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Pages created later, or recreated by the pager, start in this state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before onCreateView the views are null, so only the argument changes, and onCreateView
        // applies it later.
        if (titleView != null) {
            showCaptionView(titleView, visible, animate);
            showCaptionView(captionView, visible, animate);
        }
    }

    private static void showCaptionView(View view, boolean visible, boolean animate) {
        // Fades only when the visibility actually changes, so repeated calls with the same state
        // never flicker: 200 ms from alpha 0 to 1 when showing, from 1 to 0 when hiding.
        if (animate && (view.getVisibility() == View.VISIBLE) != visible) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(200);
            view.startAnimation(fade);
        }
        // GONE rather than INVISIBLE, so hidden captions take up no space in the page layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
