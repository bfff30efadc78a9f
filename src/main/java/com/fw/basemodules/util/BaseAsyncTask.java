package com.fw.basemodules.util;

import android.os.AsyncTask;

/**
 * Background work with its result handed to the main thread.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
