/*
 * Wraps a preference screen's window content in a SlidingPaneLayout so that swiping the content
 * aside closes the activity. Before the superclass onCreate runs, setupSlidingPanel builds a pane
 * with a transparent first child. It then moves the decor view's first child into the pane as its
 * second child and installs the pane in the decor view. When the pane reports itself opened, the
 * activity finishes with a slide-out animation. Subclasses can override isSlidingEnabled to skip
 * the wrapping.
 */
package com.jalvivia;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.oomglive.sakuralwp.R;

import java.lang.reflect.Field;

public abstract class SlidingPanelActivity extends PreferenceActivity implements SlidingPaneLayout.PanelSlideListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pane is installed before the superclass onCreate, which is the order this method
        // relies on.
        setupSlidingPanel();
        super.onCreate(savedInstanceState);

    }

    private void setupSlidingPanel() {

        if (isSlidingEnabled()) {
            SlidingPaneLayout slidingPane = new SlidingPaneLayout(this);

            // Set the pane's private overhang size to 0 by reflection
            try {
                // If the field lookup or write fails, only a stack trace is printed, and the pane
                // is still used with its default overhang.
                Field f = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                f.setAccessible(true);
                f.set(slidingPane, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }

            slidingPane.setPanelSlideListener(this);
            slidingPane.setSliderFadeColor(
                    getResources().getColor(android.R.color.transparent));

            // Transparent placeholder pane; opening it finishes the activity.

            View transparentLayout = new View(this);
            transparentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Index 0 makes the transparent view the first pane, so the real content sits over it
            // and reveals it when slid aside.
            slidingPane.addView(transparentLayout, 0);


            // Move the current content into the sliding pane
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
            // The content gets an opaque white background so that it covers the transparent pane
            // behind it while sliding.
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            // A view can have only one parent, so it must be detached from the decor view before
            // it is added to the pane.
            decorView.removeView(decorChild);
            decorView.addView(slidingPane);

            slidingPane.addView(decorChild, 1);
        }

    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {

        finish();

        // Passing 0 gives no enter animation for the screen underneath, while this one leaves with
        // slide_out.
        this.overridePendingTransition(0, R.anim.slide_out);
    }

    /**
     * Returns true by default, so every subclass slides unless it overrides this.
     */
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
