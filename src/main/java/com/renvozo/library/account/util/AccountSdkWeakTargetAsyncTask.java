/*
 * An AsyncTask that holds its target only through a WeakReference, so a pending task does not keep
 * an Activity or Fragment alive. The result reaches onPostExecuteWithType only if the target still
 * exists and, for an Activity, is not finishing, or, for a Fragment, is added and not detached.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * task with weakReference
 * 更加稳妥的 asyncTask 实现
 * @param <Target>
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class AccountSdkWeakTargetAsyncTask<Target, Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * Stays null when the task is built with a null target. In that case onPostExecuteWithType
	 * never runs.
	 */
	private WeakReference<Target> mTargetRef;

	public AccountSdkWeakTargetAsyncTask(Target taskTarget) {
		if(taskTarget != null) {
			mTargetRef = new WeakReference<>(taskTarget);
		}

	}

	@Override
	protected void onPreExecute() {
		// Subclasses receive null here if the target was never set or has already been collected.
		onPreExecute(mTargetRef != null ? mTargetRef.get() : null);
	}

	protected void onPreExecute(Target target) {
	}

	@Override
	protected void onPostExecute(Result result) {
		if(mTargetRef == null) {
			return;
		}

		Target target = mTargetRef.get();
		if(target == null) {
			return;
		}

		// Targets other than Activity or Fragment get no liveness check and receive the result
		// whenever they still exist.
		if(target instanceof Activity) {
			Activity activity = (Activity)target;
			if(activity.isFinishing()) {
				return;
			}
		} else if(target instanceof Fragment) {
			Fragment fragment = (Fragment)target;
			if(fragment.isDetached() || !fragment.isAdded()) {
				return;
			}
		}

		onPostExecuteWithType(target, result);
	}

	protected abstract void onPostExecuteWithType(Target weakTarget, Result result);

}
