package app.download;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;

import com.frodoboys.chumpmanagement.fanick.R;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An asynchronous task that will resolve bit.ly links that have been shared with the application.
 */
public final class ShortLinkResolver extends BaseAsyncTask<Uri, Void, Uri> implements DialogInterface.OnCancelListener {
    /**
     * A weak reference to the activity the task was started with.
     */
    private WeakReference<HostActivity> activityRef;
    /**
     * A reference to the progress dialog being displayed.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * This constructor is private as instances should only be created through the static
     * function.
     *
     * @param activity
     *     A reference to the activity the task was started with.
     */
    private ShortLinkResolver(ConnectedListener activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Resolve the specified link asynchronously.
     *
     * @param activity
     *     A reference to the activity to execute this asynchronous task with.
     * @param link
     *     The link to resolve.
     */
    public static void resolve(ConnectedListener activity, Uri link) {
        ShortLinkResolver resolver = new ShortLinkResolver(activity);
        // The thread pool lets the lookup run alongside other tasks instead of queuing behind
        // them. executeOnExecutor does not exist before API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            resolver.executeOnExecutor(THREAD_POOL_EXECUTOR, link);
        else
            resolver.execute(link);
    }

    /**
     * Resolve a redirected URI to its destination.
     *
     * @param params
     *     A list of URI's to attempt to resolve.
     *
     * @return A null URI in case the destination can't be resolved, the resolved URI,
     * or the original URI.
     */
    private static Uri resolveRedirect(Uri... params) {
        // Exit early if the URI is null
        Uri uri = params[0];
        if (uri == null)
            return null;

        // Don't resolve the URI if it is not bit.ly
        String host = uri.getHost();
        if (host == null || !host.equals("bit.ly"))
            return uri;

        String target;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri.toString());
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so the Location header of the first response is read
            // instead of the target page being fetched. Only one hop is resolved.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            target = connection.getHeaderField("Location");
        } catch (Exception e) {
            // Any URL or network failure yields null, which onPostExecute drops.
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        // A response without a redirect has no destination
        if (target == null)
            return null;
        return Uri.parse(target);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) may interrupt the lookup thread. AsyncTask then calls onCancelled instead
        // of onPostExecute, so nothing is delivered.
        cancel(true);
    }

    @Override
    protected Uri doInBackground(Uri... params) {
        return resolveRedirect(params);
    }

    @Override
    protected void onPostExecute(Uri result) {
        // Dismiss the progress dialog
        progressDialog.dismissDialog(true);

        // Drop if no result
        if (result == null)
            return;

        PlayerState state = RequestCodec.fromUri(result);
        try {
            MusicServiceConnector.service.onSongReceived(state);
        } catch (Exception x) {
        }
    }

    @Override
    protected void onPreExecute() {
        // Show a "please wait" dialog
        final HostActivity activity = activityRef.get();
        // Runs on the UI thread before the lookup starts; cancelling the dialog routes back to
        // onCancel.
        progressDialog = ProgressDialogFragment.newInstance(activity, R.string.parsing_link, R.string.please_wait);
        progressDialog.cancelListener = this;
        progressDialog.show(activity);
    }
}
