package com.melvedex.am.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;

/**
 * Status bar and toolbar helpers. The screens draw behind a transparent status bar from API 21
 * on, so every toolbar set up here is pushed down by status_bar_height there.
 */
public class CustomToolbar {

    /**
     * Tints the whole drawable with the colour, keeping its alpha shape.
     */
    public static ColorFilter getDrawableColor(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Lays the content out behind a transparent status bar. Also ends a full screen mode, because
     * the system UI flags are replaced.
     */
    public static void setTranslateStatusBar(Activity activity) {
        setStatusBar(activity, Color.TRANSPARENT);
    }

    /**
     * Same layout as setTranslateStatusBar, under a black status bar.
     */
    public static void setBlackStatusBar(Activity activity) {
        setStatusBar(activity, Utils.getColor(activity, R.color.black));
    }

    private static void setStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Colours the collapsed toolbar with the average colour of the image, and the status bar with
     * a darker shade of it.
     */
    public static void setDetailStatusBarColor(BaseActivity activity, CollapsingToolbarLayout layout, Bitmap bitmap) {
        // Scaling the image down to one pixel averages its colours.
        int color = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0) | 0xFF000000;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * 0.8f;
        int darkColor = Color.HSVToColor(hsv);

        layout.setContentScrimColor(color);
        layout.setStatusBarScrimColor(darkColor);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkColor);
        }
    }

    /**
     * Sets the Arial typeface on the tab titles. Call it after the tabs are created
     * (setupWithViewPager).
     */
    public static void setViewPageTypeface(BaseActivity activity, TabLayout tabLayout) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View tabChild = tab.getChildAt(j);
                if (tabChild instanceof TextView) {
                    ((TextView) tabChild).setTypeface(FontFamily.setArialTypeface(activity));
                }
            }
        }
    }

    /**
     * Finds the Toolbar R.id.toolbar in the view, moves it below the status bar and makes it the
     * action bar without a title. Its own buttons (iv_action_back, iv_action_menu) are left to the
     * caller.
     */
    public static Toolbar setDetailToolbar(View view, BaseActivity activity) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            params.topMargin = Utils.getDimen(activity, R.dimen.status_bar_height);
            toolbar.setLayoutParams(params);
        }
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    /**
     * The About screen's toolbar (R.id.toolbar in the activity), whose iv_action_back closes the
     * screen.
     */
    public static Toolbar setAboutWidgetToolbar(final BaseActivity activity) {
        Toolbar toolbar = setDetailToolbar(activity.getWindow().getDecorView(), activity);
        toolbar.findViewById(R.id.iv_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        return toolbar;
    }

    public static void setFormDetailToolbar(BaseActivity activity, View view) {
        setDetailToolbar(view, activity);
    }

    public static void setMediaAudioDetailToolbar(BaseActivity activity, View view) {
        setDetailToolbar(view, activity);
    }

    /**
     * The audio detail fragment does not handle its back button, so it is wired here.
     */
    public static void setAudioDetailToolbar(final BaseActivity activity, View view) {
        Toolbar toolbar = setDetailToolbar(view, activity);
        toolbar.findViewById(R.id.iv_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * The toolbar part of SearchUtils.setListToolbar, without the search view: the frame
     * fl_list_toolbar moves below the status bar and anim_toolbar becomes the action bar. The
     * screens using it handle their own iv_action_back.
     */
    public static void setListToolbar(BaseActivity activity, View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            FrameLayout flListToolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flListToolbar.getLayoutParams();
            params.setMargins(Utils.getDimen(activity, R.dimen.toolbar_left_right_margin), Utils.getDimen(activity, R.dimen.status_bar_height),
                    Utils.getDimen(activity, R.dimen.toolbar_left_right_margin), 0);
            flListToolbar.setLayoutParams(params);
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.anim_toolbar);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Full width with a 16:9 height, for the player in portrait.
     */
    public static LinearLayout.LayoutParams getVideoPortraitLayoutParams(BaseActivity activity) {
        int width = Utils.getDeviceWidth(activity);
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
    }

    /**
     * The whole screen, for the player in landscape.
     */
    public static LinearLayout.LayoutParams getVideoLandSpaceLayoutParams(BaseActivity activity) {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
