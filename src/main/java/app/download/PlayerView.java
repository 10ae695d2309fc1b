/*
 * Shows media transport controls and forwards clicks, held fast-forward and rewind buttons and
 * seek-bar drags to the IPlayerService given through setPlayer. A ProgressUpdater loop on a
 * Handler polls the same service about once per second and redraws the enabled states, seek bar,
 * times and title from what it reads. The loop starts in the constructor and when the view is
 * attached to a window. It stops on detach and while the seek bar is dragged. Clicks and repeats
 * restart it so the screen reacts at once. Until setPlayer is called, each poll fails inside its
 * try block and only reschedules itself.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.frodoboys.chumpmanagement.fanick.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerView extends FrameLayout implements Animation.AnimationListener, RepeatButton.RepeatListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	ToggleButton playButton;
	private Button stopButton;
	Button nextButton;
	Button prevButton;
	RepeatButton rewButton;
	RepeatButton ffButton;
	SeekBar seekBar;
	TextView textTitle;
	TextView textPosition;
	TextView textDuration;
	PlayerState currentItem;
	/**
	 * One updater per view, shared by the click, repeat, seek and lifecycle callbacks below.
	 */
	private ProgressUpdater progressUpdater = new ProgressUpdater();
	/**
	 * When true, every user move of the bar seeks at once; when false, only the final position is
	 * sent in onStopTrackingTouch.
	 */
	private boolean seekWhileDragging = true;
	/**
	 * The target state of the last toggleVisibility call, read when the animation ends.
	 */
	private boolean showing = false;
	IPlayerService player;

	public PlayerView(final Context context) {
		this(context, null);
	}

	public PlayerView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerView(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.s2sgn89akzcpulb9v6b, this);

		playButton = (ToggleButton) this.findViewById(R.id.playButton);
		stopButton = (Button) this.findViewById(R.id.stopButton);
		prevButton = (Button) this.findViewById(R.id.prevButton);
		nextButton = (Button) this.findViewById(R.id.nextButton);
		ffButton = (RepeatButton) this.findViewById(R.id.ffButton);
		rewButton = (RepeatButton) this.findViewById(R.id.rewButton);
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		textTitle = (TextView) this.findViewById(R.id.textTitle);
		textPosition = (TextView) this.findViewById(R.id.textPosition);
		textDuration = (TextView) this.findViewById(R.id.textDuration);

		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		rewButton.setOnRepeatListener(this);
		ffButton.setOnRepeatListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		// start is guarded by the running flag, so the later call from onAttachedToWindow does not
		// post a second loop.
		progressUpdater.start();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		try {
			switch (id) {
			case R.id.playButton:
				player.togglePause();
				break;
			case R.id.stopButton:
				player.stop();
				break;
			case R.id.nextButton:
				player.next();
				break;
			case R.id.prevButton:
				player.previous();
				break;
			}
		} catch (final Exception e) {
		}
		// Drops the pending poll and posts one now, so the buttons and times show the new state
		// without waiting up to a second.
		progressUpdater.restart();
	}

	@Override
	public final void onRepeat(final RepeatButton repeatButton) {
		final int id = repeatButton.getId();
		try {
			switch (id) {
			case R.id.rewButton:
				// RepeatButton also calls back once on release, so a quick tap calls seekBy twice:
				// 2 × 15000 = 30000 ms for fast-forward and 2 × 5000 = 10000 ms back for rewind.
				seekBy(-5000);
				break;
			case R.id.ffButton:
				seekBy(15000);
				break;
			}
		} catch (final Exception e) {
		}
		progressUpdater.restart();
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// The updater's own setProgress calls arrive with fromUser false; seeking on them would
		// feed the polled position back into the player.
		if (!fromUser) { return; }
		if (seekWhileDragging) {
			try {
				player.seekTo(progress);
			} catch (final Exception e) {
			}
		}
		// The label follows the finger even though the updater is stopped during the drag.
		textPosition.setText(TimeFormatter.format(progress));
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// Keeps the poll from pulling the thumb back to the playing position while the user drags
		// it.
		progressUpdater.stop();
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		final int progress = seekBar.getProgress();
		if (!seekWhileDragging) {
			try {
				player.seekTo(progress);
			} catch (final Exception e) {
			}
		}
		// stop cleared the running flag, so start posts a poll at once and resumes the loop.
		progressUpdater.start();
	}

	@Override
	public void onAnimationStart(final Animation animation) {

	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		if (!showing) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	/**
	 * Moves the position by increment milliseconds relative to the current one; nothing happens
	 * when nothing is playing.
	 */
	private void seekBy(final int increment) throws RemoteException {
		// While paused or stopped, rewind and fast-forward do nothing.
		if (!player.isPlaying()) {
			return;
		}
		final int position = player.getPosition();
		player.seekTo(position + increment);
	}

	/**
	 * Runs on the thread whose Looper the Handler captured when the view was built. Its
	 * synchronized methods and the running flag decide whether run reschedules itself.
	 */
	final class ProgressUpdater implements Runnable {

		private Handler handler = new Handler();
		private AtomicBoolean running = new AtomicBoolean(false);

		public final synchronized void start() {
			if (isRunning()) { return; }
			running.set(true);
			handler.post(this);
		}

		private synchronized boolean isRunning() {
			return running.get();
		}

		/**
		 * Leaves the running flag as it is, so after stop this posts a single poll that does not
		 * repeat.
		 */
		public final synchronized void restart() {
			handler.removeCallbacks(this);
			handler.post(this);
		}

		public final synchronized void stop() {
			running.set(false);
			handler.removeCallbacks(this);
		}

		@Override
		public final synchronized void run() {

			int position = 0;
			try {
				final PlayerState item = player.getCurrentItem();
				final int buffer = player.getBufferedPercent();
				final boolean preparing = player.isPreparing();
				final boolean playing = player.isPlaying();
				final boolean hasList = player.hasList();
				final boolean prepared = player.isPrepared();
				// Until the item is prepared the bar still gets a max of 100 while it is preparing, so
				// the buffer can be shown as a plain percentage.
				final int duration = prepared ? player.getDuration() : (preparing ? 100 : 0);
				position = prepared ? player.getPosition() : 0;
				// When prepared, the buffered percentage is scaled to the duration the bar runs to.
				// Otherwise the raw buffer is used, against a max of 100 when preparing.
				final int secondary = prepared ? (int) ((long) duration * buffer / 100) : (preparing ? buffer : 0);

				// Seeking and play/pause only make sense once the player reports a prepared item.
				playButton.setEnabled(prepared);
				rewButton.setEnabled(prepared);
				ffButton.setEnabled(prepared);
				seekBar.setEnabled(prepared);

				prevButton.setVisibility(hasList ? View.VISIBLE : View.GONE);
				nextButton.setVisibility(hasList ? View.VISIBLE : View.GONE);
				playButton.setChecked(prepared && playing);
				textPosition.setText(TimeFormatter.format(position));
				textDuration.setText(TimeFormatter.format(duration));
				seekBar.setMax(duration);
				seekBar.setProgress(position);
				seekBar.setSecondaryProgress(secondary);

				if (item != null) {
					// The title is set only when the item changes, which keeps an unchanged title
					// from being reset every second; a null currentItem counts as a change.
					if (!item.equals(currentItem)) {
						textTitle.setText(item.getFullName());
						textTitle.setSelected(true);
						textTitle.setVisibility(View.VISIBLE);
					}
				} else {
					textTitle.setVisibility(View.GONE);
				}
				currentItem = item;
			} catch (final Exception e) {
				// After a failed poll the next try comes a full 1000 ms later.
				position = 0;
			}

			// Schedule the next update at the next whole second of the position
			if (isRunning()) {
				// For example, a position of 12345 ms gives a delay of 1000 − 345 = 655 ms; a
				// position of 0 gives 1000 ms.
				handler.postDelayed(this, 1000 - (position % 1000));
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		progressUpdater.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop's handler holds the view, so the loop ends when the view leaves its window.
		progressUpdater.stop();
		super.onDetachedFromWindow();
	}

	public void setPlayer(final IPlayerService playerService) {
		this.player = playerService;
	}

	public final void toggleVisibility() {
		// The panel hides when it is visible and shows when it is not.
		showing = getVisibility() != View.VISIBLE;
		final Animation animation = AnimationUtils.loadAnimation(getContext(), !showing ? R.anim.avvcmkg9f64xxby : R.anim.jnxddcfux1njvx);
		animation.setDuration(500);
		animation.setAnimationListener(this);
		// The view is made visible even when hiding, so the hide animation can play;
		// onAnimationEnd then sets GONE.
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}

}
