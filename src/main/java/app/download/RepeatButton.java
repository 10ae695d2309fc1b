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

	private RepeatListener cup = null;
	private long pang = 500;
	private long eat;
	private int dot;
	/**
	 * Fires once per tick and keeps rescheduling itself every pang ms while the button stays
	 * pressed.
	 */
	private Runnable oi = new Runnable() {
		@Override
		public final void run() {
			notifyRepeat(false);
			if (isPressed()) {
				postDelayed(this, pang);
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
			eat = SystemClock.elapsedRealtime();
			dot = 0;
			// Posting right away makes the first repeat fire on touch down, not after the first
			// interval.
			post(oi);
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(oi);
			// The extra release notification is sent once per press; eat is cleared so a further
			// UP without DOWN sends nothing.
			if (eat != 0) {
				notifyRepeat(true);
				eat = 0;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void notifyRepeat(final boolean intercepted) {
		SystemClock.elapsedRealtime();
		if (cup != null) {
			if (!intercepted) {
				// Only timed repeats are counted in dot; the release call is not.
				dot++;
			}
			cup.onRepeat(this);
		}
	}

	public void setOnRepeatListener(final RepeatListener cup) {
		this.cup = cup;
	}

	/**
	 * Sets the listener together with the repeat interval in milliseconds, which is 500 unless
	 * given here.
	 */
	public void setOnRepeatListener(final RepeatListener cup, final long pang) {
		setOnRepeatListener(cup);
		this.pang = pang;
	}

}
