package app.download;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class RepeatButton extends Button {

	public interface RepeatListener {
		void onRepeat(RepeatButton repeatButton);
	}

	private RepeatListener listener = null;
	private long interval = 500;
	private long pressTime;
	private int repeatCount;
	/**
	 * Fires once per tick and keeps rescheduling itself every interval ms while the button stays
	 * pressed.
	 */
	private Runnable repeater = new Runnable() {
		@Override
		public final void run() {
			notifyRepeat(false);
			if (isPressed()) {
				postDelayed(this, interval);
			}
		}
	};

	public RepeatButton(final Context context) {
		this(context, null);
	}

	public RepeatButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public RepeatButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressTime = SystemClock.elapsedRealtime();
			repeatCount = 0;
			// Posting right away makes the first repeat fire on touch down, not after the first
			// interval.
			post(repeater);
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(repeater);
			// The extra release notification is sent once per press; pressTime is cleared so a
			// further UP without DOWN sends nothing.
			if (pressTime != 0) {
				notifyRepeat(true);
				pressTime = 0;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void notifyRepeat(final boolean intercepted) {
		SystemClock.elapsedRealtime();
		if (listener != null) {
			if (!intercepted) {
				// Only timed repeats are counted in repeatCount; the release call is not.
				repeatCount++;
			}
			listener.onRepeat(this);
		}
	}

	public void setOnRepeatListener(final RepeatListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the listener together with the repeat interval in milliseconds, which is 500 unless
	 * given here.
	 */
	public void setOnRepeatListener(final RepeatListener listener, final long interval) {
		setOnRepeatListener(listener);
		this.interval = interval;
	}

}
