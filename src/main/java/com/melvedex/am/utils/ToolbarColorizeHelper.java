/*
 * Tints a toolbar's icons with one color through a multiply color filter. colorizeToolbarIcons
 * applies the filter to the drawable of each ImageButton child of the toolbar, and passes the same
 * filter to setOverflowButtonColor. That method listens for global layouts of the window's decor
 * view until it finds the overflow view by its content description. It then tints that view and
 * unregisters the listener.
 */
package com.melvedex.am.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.melvedex.am.R;

import java.util.ArrayList;

public class ToolbarColorizeHelper {

    public static void colorizeToolbarIcons(Toolbar toolbar, int toolbarIconsColor, Activity activity) {
        // MULTIPLY multiplies each pixel of an icon by this color, so white parts of the icon come
        // out as the given color.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);

        if (toolbar != null) {

            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View v = toolbar.getChildAt(i);

                //Step 1 : Changing the color of back button and overflow menu (three dots).
                if (v instanceof ImageButton) {
                    //Action Bar back button
                    ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
                }
                setOverflowButtonColor(activity, colorFilter);
            }
        }
    }

    // Method to set the over flow button (i.e. the menu button on the upper right side)
    public static void setOverflowButtonColor(final Activity activity, final PorterDuffColorFilter colorFilter) {
        final String overflowDescription = Utils.getStrings(activity, R.string.overflow_img_cd);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // The overflow view may not be laid out yet. Returning without removing the
                // listener retries on the next layout pass.
                if (outViews.isEmpty()) {
                    return;
                }
                // Only the first match is tinted. The cast throws ClassCastException if that view
                // is not an AppCompatImageView.
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(colorFilter);
                removeOnGlobalLayoutListener(decorView, this);
            }
        });
    }

    // Method to remove the OnLayoutListener
    @SuppressWarnings("deprecation")
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
        // deprecated name.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
