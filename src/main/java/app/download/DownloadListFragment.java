/*
 * Lists the download service's current tasks and keeps them fresh by polling. The fragment binds
 * to AppDownloadService in onStart and unbinds in onStop. Once connected, run is posted to a
 * Handler every 500 ms; it copies the service's task list into the adapter and reposts itself.
 * Clearing the service reference on stop or disconnect ends that loop, because run returns without
 * reposting when it finds no service. Tapping a row opens a popup for that task, anchored to the
 * row's popup button.
 */
package app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.util.ArrayList;

public class DownloadListFragment extends ListViewFragment implements
        TaskListCallbacks,
        ServiceConnection, Runnable {

    /**
     * Holds the rows shown; run replaces all of its items on each poll.
     */
    private TaskAdapter adapter = new TaskAdapter(this);
    /**
     * Binder interface to the download service; it is null while unbound, and run uses that as its
     * signal to stop.
     */
    private IDownloadService service;
    /**
     * Built with the Looper of the thread that constructs the fragment, so polling runs on that
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(adapter);
        ensureAdapter();
        // Retaining the instance keeps the adapter and handler across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.b23s8d8jefrf8xlboqt, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemCancelAll) {
            // startDownloadService sends the service its cancel-all action; this fragment never
            // calls cancelAll on the binder.
            DownloadActions.startDownloadService(activity);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.p2dn10vqcdj1k, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.ensureList();
        // Lets rows scroll into the list's padding instead of being clipped at its edge.
        listView.setClipToPadding(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Intent intent = new Intent(activity, AppDownloadService.class);
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        activity.unbindService(this);
        // Cleared so the next pending run sees null and stops reposting.
        service = null;
    }

    @Override
    public final void onItemClick(ListView parent, View view, int position, long id) {
        // The clicked position indexes the adapter's items directly, so they must still match the
        // rows on screen.
        TaskInfo item = adapter.items.get(position);
        view = view.findViewById(R.id.buttonPopup);
        PopupHelper popup = new PopupHelper(this, item, view);
        // The popup throws when the row has no anchor view.
        popup.show();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public void run() {
        if (service == null) {
            return;
        }
        try {
            ArrayList list = service.getDownloads();
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Ignore
        }
        // Reposted even after a failed remote call, so a passing error only skips one refresh and
        // leaves the previous rows visible.
        handler.postDelayed(this, 500);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IDownloadService.Stub.asInterface(binder);
        // Starts the polling loop; the first refresh comes 500 ms after the connection.
        handler.postDelayed(this, 500);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nulling here also stops polling when the service process goes away.
        service = null;
    }
}
