/*
 * Empty AsyncTask subclass; extenders supply doInBackground and callbacks themselves.
 */
package app.download;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
