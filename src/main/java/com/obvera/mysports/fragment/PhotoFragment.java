/*
 * Shows one full-size image page: it reads "imgUrl" from the fragment arguments, loads it with
 * Glide into a zoomable PhotoView with a placeholder, and closes the host activity when the photo
 * is tapped.
 */
package com.obvera.mysports.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.widget.photoview.PhotoView;
import com.obvera.mysports.widget.photoview.PhotoViewAttacher;

/**
 * 大图单页
 */
@SuppressLint("ValidFragment")
public class PhotoFragment extends Fragment {
	private Context context;
	private ProgressBar pBar;

	public PhotoFragment() {
	}

	/**
	 * When Android recreates the fragment it uses the no-argument constructor, so context is then
	 * null; onCreateView falls back to getActivity().
	 */
	public PhotoFragment(Context context) {
		this.context = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_item_pager, container,
				false);
		final PhotoView photoView = (PhotoView) view
				.findViewById(R.id.vt_photoview);
		pBar = (ProgressBar) view.findViewById(R.id.photo_progress);
		
		// Arguments must be set before display; a null bundle would throw here.
		Bundle args = getArguments();
		args.getInt("position");
		String imgurl = args.getString("imgUrl");
		if (context == null) {
			context = getActivity();
		}
		Glide.with(context).load(imgurl).placeholder(R.drawable.default_bigpic).into(photoView);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Finishing the host closes the whole viewer; the 0 enter argument means no
				// animation for the screen revealed below.
				getActivity().finish();
				getActivity().overridePendingTransition(0, R.anim.my_alert_dialog_out);
			}
		});
		return view;
	}
}
