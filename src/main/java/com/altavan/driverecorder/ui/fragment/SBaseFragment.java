/*
 * Base fragment that inflates the subclass's layout and hands the root view to bindRootView. It
 * runs loadData at most once, when the view exists and the fragment has been reported visible.
 * Resume and pause are forwarded to overridable hooks.
 */
package com.altavan.driverecorder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.altavan.driverecorder.utils.MLog;

public abstract class SBaseFragment extends Fragment {
	private boolean isPrepared;
	private boolean isVisible;
	private boolean isInit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getFragmentView must return a layout resource. The view is not attached here because the
		// fragment manager attaches the returned view itself.
		View view = inflater.inflate(getFragmentView(), container, false);
		isPrepared = true;
		bindRootView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFragment();
		// Covers the case where the visible hint arrived before the view was ready.
		lazyLoad();
	}

	public abstract int getFragmentView();

	public abstract void bindRootView(View view);

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		MLog.log("SBaseFragment 是否可见>>>>>>>" + isVisible);
		// The hint can arrive before or after onCreateView, so both paths try the load and
		// lazyLoad decides.
		lazyLoad();
	}

	/**
	 * 实现懒加载
	 */
	protected void loadData() {
	}

	protected void initFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		onFragmentonResume();
	}

	public void onFragmentonResume() {
	}

	@Override
	public void onPause() {
		super.onPause();
		onFragmentononPause();
	}

	public void onFragmentononPause() {

	}

	private void lazyLoad() {
		// isInit stays true for this instance, so a recreated view does not load again.
		if (isVisible && isPrepared && !isInit) {
			isInit = true;
			isPrepared = false;
			loadData();
		}
	}

	public boolean onBackPressed() {
		return false;
	}
}
