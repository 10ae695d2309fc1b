package app.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base of the app's dialogs. arguments, cancelable and retainInstance set before the dialog is
 * shown take effect; activity and hostActivity are the attached activity. The default dialog
 * shows a progress spinner until the content view, made by createContentView, is filled in.
 */
public class BaseDialogFragment extends DialogFragment {
    public HostActivity activity;
    public HostActivity hostActivity;
    public Bundle arguments;
    /** Negative until the fragment is added, as it always is on a new instance. */
    public int index = -1;
    public boolean dismissed;
    public boolean shownByMe;
    public boolean cancelable = true;
    public boolean retainInstance;
    public Fragment parentFragment;
    public View contentView;
    public View rootView;
    public View infoLayout;
    public View progressView;
    private boolean loadFailed;

    @Override
    public void onAttach(Activity attached) {
        super.onAttach(attached);
        // Both fields name the same activity; the cast throws if the activity is not a
        // HostActivity.
        activity = hostActivity = (HostActivity) attached;
        parentFragment = getParentFragment();
        // Values set before showing become the arguments only if setArguments gave none; after
        // this, arguments always mirrors getArguments.
        if (arguments != null && getArguments() == null) {
            setArguments(arguments);
        }
        arguments = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super.onActivityCreated, which applies the cancelable flag to the dialog.
        setCancelable(cancelable);
        // Only turns retention on; false leaves an earlier setting as it is.
        if (retainInstance) {
            setRetainInstance(true);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so code running afterwards sees null rather than a stale activity.
        activity = hostActivity = null;
    }

    @Override
    public void onDestroyView() {
        // A retained dialog's view goes with the dialog it belonged to.
        contentView = rootView = infoLayout = progressView = null;
        super.onDestroyView();
    }

    public void show(HostActivity host) {
        // Shown with no tag.
        show(host.getFragmentManager(), null);
    }

    public void dismissDialog(boolean allowStateLoss) {
        // dismiss throws once the activity has saved its state; dismissAllowingStateLoss does not.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** The view with the dialog's content, shown once loaded; none by default. */
    protected View createContentView() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds on the activity, so this runs only while attached.
        Dialog dialog = new Dialog(activity);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout info = new FrameLayout(activity);
        ProgressBar progress = new ProgressBar(activity);
        FrameLayout.LayoutParams centered = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        root.addView(progress, centered);
        root.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content starts hidden; only the spinner shows until a subclass shows info.
        info.setVisibility(View.GONE);
        contentView = createContentView();
        if (contentView != null) {
            info.addView(contentView);
        }
        rootView = root;
        infoLayout = info;
        progressView = progress;
        // Replays a failure reported before the views existed, so the spinner does not come back.
        setLoadFailed(loadFailed);
        dialog.setContentView(root);
        return dialog;
    }

    /** A failed load stops the spinner; before the views exist, it is kept for them. */
    public void setLoadFailed(boolean failed) {
        loadFailed = failed;
        // Passing false never brings the spinner back.
        if (failed && progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
