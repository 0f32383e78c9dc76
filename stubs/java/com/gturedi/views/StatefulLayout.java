/*
 * Stand-in for the StatefulLayout library (not served by any registry): a LinearLayout that shows
 * either its own children (content) or one state view (loading, empty, or a custom message and
 * image) in their place. Members the app calls only.
 */
package com.gturedi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quamevex.com.R;

public class StatefulLayout extends LinearLayout {

    private LinearLayout stateView;
    private ProgressBar stateProgress;
    private ImageView stateImage;
    private TextView stateMessage;

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is ignored in this stub; the library animates switches between states while it is
     * on.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        // state changes are never animated here
    }

    public void showContent() {
        setContentVisible(true);
    }

    /**
     * Shows a spinner with no text in this stub, whereas the library's showLoading() also shows
     * its default loading message.
     */
    public void showLoading() {
        showState(true, 0, null);
    }

    public void showEmpty() {
        showEmpty(getContext().getString(R.string.stfEmptyMessage));
    }

    public void showEmpty(String message) {
        showState(false, 0, message);
    }

    public void showCustom(CustomStateOptions options) {
        showState(false, options.getImageRes(), options.getMessage());
    }

    private void showState(boolean loading, int imageRes, String message) {
        setContentVisible(false);
        stateProgress.setVisibility(loading ? VISIBLE : GONE);
        stateImage.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) stateImage.setImageResource(imageRes);
        stateMessage.setText(message);
        stateMessage.setVisibility(message != null ? VISIBLE : GONE);
    }

    private void setContentVisible(boolean visible) {
        if (stateView == null) {
            stateView = new LinearLayout(getContext());
            stateView.setOrientation(VERTICAL);
            stateView.setGravity(Gravity.CENTER);
            stateProgress = new ProgressBar(getContext());
            stateImage = new ImageView(getContext());
            stateMessage = new TextView(getContext());
            stateMessage.setGravity(Gravity.CENTER);
            stateView.addView(stateProgress);
            stateView.addView(stateImage);
            stateView.addView(stateMessage);
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility((child == stateView) != visible ? VISIBLE : GONE);
        }
    }
}
