/*
 * A vertical, centred view of a spinner, a message and a retry button, switched between three
 * states: hidden, loading and error.
 */
package com.lanraria.shop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading view of the list screens: a spinner while loading, or the error message with an
 * optional retry button.
 */
public class MyProgressView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView tvMessage;
	private Button btnRetry;

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		tvMessage = new TextView(context);
		tvMessage.setGravity(Gravity.CENTER);
		btnRetry = new Button(context);
		btnRetry.setText("Coba Lagi");
		// Children sit at index 0, 1 and 2 in this order; callers that read them by position
		// depend on it.
		addView(progressBar);
		addView(tvMessage);
		addView(btnRetry);
		// The view starts hidden until startProgress or stopAndError is called.
		stopAndGone();
	}

	public void startProgress() {
		setVisibility(VISIBLE);
		progressBar.setVisibility(VISIBLE);
		tvMessage.setVisibility(GONE);
		btnRetry.setVisibility(GONE);
	}

	public void stopAndGone() {
		// Only the outer view is hidden; startProgress and stopAndError reset each child when it
		// shows again.
		setVisibility(GONE);
	}

	public void stopAndError(String message, boolean retry) {
		setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		tvMessage.setVisibility(VISIBLE);
		tvMessage.setText(message);
		btnRetry.setVisibility(retry ? VISIBLE : GONE);
	}

	public void setRetryClickListener(OnClickListener listener) {
		btnRetry.setOnClickListener(listener);
	}
}
