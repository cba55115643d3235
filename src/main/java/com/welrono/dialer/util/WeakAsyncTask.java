/*
 * Adapts AsyncTask so that the task reaches its target object only through a WeakReference, which
 * lets the target be garbage-collected while work is pending. The three final lifecycle overrides
 * fetch the target each time and call the subclass hooks that take it as an argument. A hook is
 * skipped whenever the target has already been collected.
 */
package com.welrono.dialer.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    public WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    /**
     * When the target is gone before the background stage runs, no work is done and null is passed
     * on as the result.
     */
    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            return doInBackground(target, params);
        } else {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {
        // Do nothing.
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {
        // Do nothing.
    }
}
