/*
 * Wraps the subclass's background work so that status moves from PENDING to RUNNING to FINISHED.
 * The field is volatile so other threads see each change, and the finally sets FINISHED even when
 * the work throws. The varargs doInBackground is final, so a subclass cannot skip these updates.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A task on AsyncTask's default serial executor whose status tells when its background work is done.
 */
public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Object> {
    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    public volatile TaskStatus status = TaskStatus.PENDING;

    /** The background work; its result goes to onPostExecute. */
    protected abstract Object doInBackground();

    @Override
    protected final Object doInBackground(Void... params) {
        status = TaskStatus.RUNNING;
        try {
            return doInBackground();
        } finally {
            status = TaskStatus.FINISHED;
        }
    }
}
