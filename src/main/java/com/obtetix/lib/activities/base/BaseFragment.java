/*
 * Base fragment that cancels the network calls its subclasses register when it is destroyed,
 * reports when it becomes visible, and posts work to a shared handler. addRequest works only
 * between onCreate and onDestroy, because the request list exists only then. Subclasses react to
 * visibility by overriding onFragmentVisible.
 */
package com.obtetix.lib.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseFragment extends Fragment {

	/**
	 * onDestroy does not clear runnables posted to this handler; removeCallback is the way to drop
	 * them.
	 */
	protected Handler mExeHandler = HandlerFactory.getInstance();

	private List<Call> mRequestList;
	private boolean mIsVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mRequestList = new ArrayList<>();
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Reports visibility at most once from here, and only for a page the user sees; an
		// offscreen page reports it through setUserVisibleHint when it is shown.
		if (!mIsVisible && getUserVisibleHint()) {
			mIsVisible = true;
			onFragmentVisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Unlike onActivityCreated, this path fires on every switch to visible once a context
		// exists, so onFragmentVisible can run more than once; before attachment the hint is left
		// for onActivityCreated.
		if (isVisibleToUser && this.getContext() != null) {
			mIsVisible = true;
			onFragmentVisible();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (mRequestList != null) {
			cancelRequests(mRequestList);
			mRequestList.clear();
			mRequestList = null;
		}

		super.onDestroy();
	}

	protected void cancelRequests(List<Call> requestList) {
		if (requestList != null && requestList.size() > 0) {
			for (Call item : requestList) {
				// Null entries, calls not yet executed and calls already canceled are skipped.
				if (item != null && item.isExecuted() && !item.isCanceled()) {
					item.cancel();
				}
			}
		}
	}

	protected void addRequest(Call call) {
		mRequestList.add(call);
	}

	protected boolean isNull(Object object) {
		return object == null;
	}

	protected boolean notNull(Object object) {
		return object != null;
	}

	protected String getFragmentName() {
		return this.getClass().getSimpleName();
	}

	protected void onFragmentVisible() {

	}

	protected void postDelayExecute(Runnable runnable, long delayMillis) {
		mExeHandler.postDelayed(runnable, delayMillis);
	}

	protected void postExecute(Runnable runnable) {
		mExeHandler.post(runnable);
	}

	public void removeCallback(Runnable runnable) {
		if (mExeHandler != null && runnable != null) {
			mExeHandler.removeCallbacks(runnable);
		}
	}


	protected boolean isAttachedToActivity() {
		// Requires both a host activity and the added state.
		return this.getActivity() != null && isAdded();
	}
}
