package mobile.ru.pressanewrelease.pdf.reader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseToolbarActivity;

/**
 * An ultimate activity which is intended to hide top container and bottom container when user interacts with it.
 */
public abstract class BaseFullScreenActivity extends BaseToolbarActivity {

    /**
     * While the bars are shown the pager is faded to ALPHA_MIN. When they hide it fades back to
     * ALPHA_MAX. Both fades take DIMMING_DURATION_MILLIS.
     */
    private static final float ALPHA_MAX = 1f;
    private static final float ALPHA_MIN = 0.4f;
    private static final int DIMMING_DURATION_MILLIS = 1300;
    // Delay before the second part of hiding or showing the UI runs
    private static final int UI_ANIMATION_DELAY = 300;

    private static final String SAVED_VISIBLE_STATE = "saved_hide_state";
    private final Handler hideHandler = new Handler();
    protected ViewGroup topContainer;
    protected ViewGroup bottomContainer;
    protected ViewPager viewPager;
    private boolean isVisible;
    private List<View> hidingContent;
    /**
     * This runs on UI Thread and is posted from {@link #hide()} to put the system UI into immersive mode.
     */
    private final Runnable hidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // With sticky immersive mode, an edge swipe shows the system bars only briefly. The
            // LAYOUT flags keep the content laid out as if the bars were absent, so it does not
            // jump when they appear.
            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    /**
     * This runs on UI Thread and is posted from {@link #show()}.
     */
    private final Runnable showPart2Runnable = new Runnable() {
        @Override
        public void run() {

            // Show the action bar.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.show();
            }

            // The containers fade back in only after the system bars have started to return.
            for (View v : hidingContent) {
                showView(true, v);
            }
        }
    };
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, delayMillis);
    }

    private void hide() {
        // Hide UI first
        viewPager.animate().setDuration(DIMMING_DURATION_MILLIS).alpha(ALPHA_MAX);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        for (View v : hidingContent) {
            showView(false, v);
        }

        isVisible = false;

        // Drops a pending show step, so a quick show followed by hide cannot bring the bars back
        // after this hide.
        hideHandler.removeCallbacks(showPart2Runnable);
        hideHandler.postDelayed(hidePart2Runnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private void show() {
        // Bring back the status and navigation bar
        viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        viewPager.animate().setDuration(DIMMING_DURATION_MILLIS).alpha(ALPHA_MIN);
        // The cancel below stops a pending immersive step from hiding the bars again after this
        // show.
        isVisible = true;

        // Schedule a runnable to display UI elements after a delay
        hideHandler.removeCallbacks(hidePart2Runnable);
        hideHandler.postDelayed(showPart2Runnable, UI_ANIMATION_DELAY);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        if (savedInstanceState != null) {
            // This is stored negated because toggle() below flips it. A saved true (UI visible)
            // becomes false here, and toggle() then calls show(). With no saved state, isVisible
            // is false, so the first toggle shows the UI.
            isVisible = !savedInstanceState.getBoolean(SAVED_VISIBLE_STATE);
        }
        topContainer = findViewById(R.id.top_view_container);
        bottomContainer = findViewById(R.id.bottom_view_container);
        hidingContent = new ArrayList<>();
        // Both containers must exist before subclasses inflate into them after super.onCreate()
        // returns.
        hidingContent.add(topContainer);
        hidingContent.add(bottomContainer);

        viewPager = findViewById(R.id.pager);
        // This must run after viewPager and hidingContent are set, because hide() and show() use
        // both.
        toggle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This value is read back negated in onCreate().
        outState.putBoolean(SAVED_VISIBLE_STATE, isVisible);
    }

    protected void toggle() {
        if (isVisible) {
            hide();
        } else {
            show();
        }
    }

}
