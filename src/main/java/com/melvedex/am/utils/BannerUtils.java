/*
 * Fetches the banners whose date window covers a filter date and whose display record matches the
 * stored design id and a widget name, then cycles them one at a time through a banner frame.
 * showBanner runs the query and hands the results to a fresh instance. showBannerBottomToTop
 * slides in the banner at bannerIndex, AnimListerBtoT schedules its slide-out, and
 * showBannerTOpTOBottom hides it, advances bannerIndex and calls back into showBannerBottomToTop.
 * The cancel icon jumps to the next banner early, a tap on the frame opens the banner's target,
 * and detaching the frame drops every pending step on the shared handler.
 */
package com.melvedex.am.utils;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvedex.am.AboutWidgetActivity;
import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.BaseActivity;
import com.melvedex.am.CouponWidgetActivity;
import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.FormsWidgetActivity;
import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.LocationWidgetActivity;
import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.VideoDetailActivity;
import com.melvedex.am.VolunteerWidgetActivity;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.model.BannerModel;
import com.melvedex.am.service.Analytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BannerUtils {
    /**
     * Banner container whose size, visibility, animation and click listener the cycle drives; it
     * is null-checked only in the constructor and in the catch block of showBannerBottomToTop.
     */
    private FrameLayout fl_banner;
    private ImageView iv_banner;

    private ProgressBar pb_banner;
    private ImageView iv_banner_cancel;
    /**
     * Position of the banner now shown. It starts at 0 and only grows, after a slide-out ends or
     * after a cancel, and is never reset, so each instance walks its list once.
     */
    private int bannerIndex;
    /**
     * Milliseconds used as the slide-in duration, the slide-out duration and the gap before the
     * next banner.
     */
    private long bDelayTime = 2000;
    /**
     * Every delayed step of the cycle is posted on this handler, so
     * removeCallbacksAndMessages(null) on detach stops the whole sequence.
     */
    private Handler mHandler;
    /**
     * Holds the most recent first-show or slide-out task, which is the only task
     * performBannerCancel removes.
     */
    private Runnable runnable;
    /**
     * True until the first banner's delayed start runs, so only that banner waits the extra 1000
     * ms.
     */
    private boolean isFirst;

    /**
     * Looks the four views up inside the given view when one is passed, otherwise in the activity,
     * so a caller can scope the lookup to a sub-view.
     */
    private BannerUtils(BaseActivity activity, View view) {
        if (view != null) {
            fl_banner = view.findViewById(R.id.fl_banner);
            iv_banner = view.findViewById(R.id.iv_banner);
            iv_banner_cancel = view.findViewById(R.id.iv_banner_cancel);
            pb_banner = view.findViewById(R.id.pb_banner);
        } else {
            fl_banner = activity.findViewById(R.id.fl_banner);
            iv_banner = activity.findViewById(R.id.iv_banner);
            iv_banner_cancel = activity.findViewById(R.id.iv_banner_cancel);
            pb_banner = activity.findViewById(R.id.pb_banner);
        }
        mHandler = new Handler();
        if (fl_banner != null) {
            // On detach, the running animation and all queued steps are dropped, so no callback
            // touches the views after they leave the window.
            fl_banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    fl_banner.clearAnimation();
                    mHandler.removeCallbacksAndMessages(null);
                }
            });
        }
        isFirst = true;
    }

    /**
     * Builds two queries: BannerDisplay rows for the stored design id and this widget name, and
     * Banner rows with StartDate <= filter date <= EndDate whose Display pointer matches one of
     * those rows. include fetches the Display object along with each banner. On error nothing is
     * shown. On success a new instance is created, so each call runs its own cycle on its own
     * handler.
     */
    public static void showBanner(final BaseActivity parent, final View view, final String widgetName) {
        String sId = AppConfiguration.getSharedPrefStringData(parent, Configurations.DESIGN_ID_PREFERENCE);
        Date cDate = DateUtil.getBannerFilterSDate();
        ParseQuery<ParseObject> displayQuery = ParseQuery.getQuery("BannerDisplay");
        displayQuery.whereEqualTo("DesignId", sId);
        displayQuery.whereEqualTo("Widgets", widgetName);
        ParseQuery<ParseObject> bannerQuery = ParseQuery.getQuery("Banner");
        bannerQuery.whereLessThanOrEqualTo("StartDate", cDate);
        bannerQuery.whereGreaterThanOrEqualTo("EndDate", cDate);
        bannerQuery.include("Display");
        bannerQuery.whereMatchesQuery("Display", displayQuery);
        bannerQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // An empty result still reaches showBannerBottomToTop, where list.get(0) throws
                // and the frame is hidden.
                if (e == null) {
                    ArrayList<BannerModel> bList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject pObject = list.get(i);
                        BannerModel bModel = new BannerModel(pObject);
                        bList.add(bModel);
                    }
                    new BannerUtils(parent, view).showBannerBottomToTop(parent, bList);
                }
            }
        });
    }

    /**
     * Shows the banner at bannerIndex or ends the cycle. The left operand calls list.get first, so
     * an index at or past the end throws IndexOutOfBoundsException before the size check runs, and
     * the catch hides the frame. A null entry goes to the else branch instead, which clears the
     * animation but leaves visibility as it was.
     */
    private void showBannerBottomToTop(final BaseActivity parent, final ArrayList<BannerModel> list) {
        try {
            if (list.get(bannerIndex) != null && bannerIndex < list.size()) {
                final BannerModel model = list.get(bannerIndex);
                // Height follows the size type: Small and any unrecognised type use the small
                // dimension, Medium uses the medium one and Large fills the parent. Width always
                // matches the parent.
                switch (model.getbSizeType()) {
                    case "Small": {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getDimen(parent, R.dimen.small_banner_height));
                        fl_banner.setLayoutParams(params);
                        break;
                    }
                    case "Medium": {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getDimen(parent, R.dimen.medium_banner_height));
                        fl_banner.setLayoutParams(params);
                        break;
                    }
                    case "Large": {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        fl_banner.setLayoutParams(params);
                        break;
                    }
                    default: {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getDimen(parent, R.dimen.small_banner_height));
                        fl_banner.setLayoutParams(params);
                    }
                }
                Analytics.addEntryAnalytics(parent, "Banner", "Detail");
                UImageLoader.setBannerImageLoading(iv_banner, model.getbImage(), pb_banner, R.color.black);
                // The slide-in lasts bDelayTime (2000 ms). Its end listener decides whether, and
                // after how long, the banner leaves.
                final Animation mBtoTAnim = AnimationUtils.loadAnimation(parent, R.anim.banner_slide_in_bottom);
                mBtoTAnim.setDuration(bDelayTime);
                mBtoTAnim.setAnimationListener(new AnimListerBtoT(parent, model, list));
                // Only the very first banner waits 1000 ms before becoming visible. Later banners
                // appear as soon as this method runs, which already follows a 2000 ms gap. The
                // task is kept in runnable so an early cancel can remove it.
                if (isFirst) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            fl_banner.setVisibility(View.VISIBLE);
                            fl_banner.startAnimation(mBtoTAnim);
                            isFirst = false;
                        }
                    };
                    mHandler.postDelayed(runnable, 1000);
                } else {
                    fl_banner.setVisibility(View.VISIBLE);
                    fl_banner.startAnimation(mBtoTAnim);
                }
                // INVISIBLE rather than GONE keeps the icon's space in the layout when cancelling
                // is not allowed.
                if (model.isbIsCancel()) {
                    iv_banner_cancel.setVisibility(View.VISIBLE);
                } else {
                    iv_banner_cancel.setVisibility(View.INVISIBLE);
                }
                // Both listeners are replaced for each banner, so a tap always acts on the banner
                // now shown.
                iv_banner_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performBannerCancel(parent, list);
                    }
                });
                fl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performBannerClick(model, parent);
                    }
                });
            } else {
                fl_banner.clearAnimation();
            }
        } catch (IndexOutOfBoundsException e) {
            if (fl_banner != null) {
                fl_banner.clearAnimation();
                fl_banner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A launch type of LinkToAppContent, in any case, opens an in-app screen. Any other launch
     * type treats the banner as a link: it opens in WebLinkWidgetActivity for the Open In App link
     * type and in the browser otherwise. Click analytics are recorded on every path, even when
     * bannerNavigation matches no widget name.
     */
    private void performBannerClick(BannerModel model, BaseActivity activity) {
        if (model.getbLaunchType().equalsIgnoreCase("LinkToAppContent")) {
            bannerNavigation(model, activity);
        } else {
            String url = model.getbLinkUrl();
            if (model.getbLinkType().equalsIgnoreCase("Open In App")) {
                Intent intent = new Intent(activity, WebLinkWidgetActivity.class);
                intent.putExtra("url", url);
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                intent.putExtra(Configurations.INTENT_KEY_CATEGORY_LIST_ID, model.getbId());
                // The banner id travels under the category-list-id key, and the widget type marks
                // the request as coming from a banner.
                intent.putExtra(Configurations.INTENT_KEY_WIDGET_TYPE, Configurations.KEY_WIDGET_BANNER);
                activity.startActivity(intent);
            } else {
                Utils.openUrlInBrowser(activity, url);
            }
        }
        FlurrySDK.enterDetailEvent("Banner", "" + model.getbName());
        Analytics.addBannerClickAnalytics(model.getbId());
    }

    /**
     * Maps the banner's widget name to a screen by exact, case-sensitive match against the
     * KEY_WIDGET constants; a name that matches none launches nothing. Most targets receive the
     * widget's object id and the detail navigation flag.
     */
    private void bannerNavigation(BannerModel model, BaseActivity activity) {
        switch (model.getbWidgetName()) {
            case Configurations.KEY_WIDGET_EVENT: {
                Intent intent = new Intent(activity, EventWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_LIST: {
                Intent intent = new Intent(activity, ListWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_NEWS: {
                Intent intent = new Intent(activity, NewsWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_FORMS: {
                Intent intent = new Intent(activity, FormsWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_COUPON: {
                Intent intent = new Intent(activity, CouponWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_AUDIO: {
                Intent intent = new Intent(activity, AudioWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_VIDEO: {
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                // Only the video target also gets a false local-recording flag.
                intent.putExtra(Configurations.INTENT_VIDEO_LOCAL_REC, false);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_WEB_LINK: {
                Intent intent = new Intent(activity, WebLinkWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                // The weblink target also gets the banner widget type, as in the link path of
                // performBannerClick.
                intent.putExtra(Configurations.INTENT_KEY_WIDGET_TYPE, Configurations.KEY_WIDGET_BANNER);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_LOCATION: {
                Intent intent = new Intent(activity, LocationWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_ABOUT: {
                // The about target takes no extras, so the widget id goes unused.
                Intent intent = new Intent(activity, AboutWidgetActivity.class);
                activity.startActivity(intent);
                break;
            }
            case Configurations.KEY_WIDGET_VOLUNTEER: {
                Intent intent = new Intent(activity, VolunteerWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                activity.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Slides the current banner out over bDelayTime, hides it, then after another bDelayTime
     * advances bannerIndex and shows the next banner. Example with two banners, neither shown
     * always, each with an anim duration of 3000 ms: banner 0 appears after 1000 ms, slides in for
     * 2000, stays 3000, slides out for 2000 and waits 2000. Banner 1 then slides in at once. After
     * its slide-out and gap, index 2 is past the end and the frame is hidden.
     */
    private void showBannerTOpTOBottom(final BaseActivity parent, final ArrayList<BannerModel> list) {
        Analytics.addExitAnalytics(parent, "Banner", "Detail");
        Animation mBtoTAnim = AnimationUtils.loadAnimation(parent, R.anim.banner_slide_out_bottom);
        mBtoTAnim.setDuration(bDelayTime);
        mBtoTAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                // Hiding before the wait keeps the frame GONE during the gap between banners.
                fl_banner.setVisibility(View.GONE);
                // This task is not stored in runnable; a detach still clears it through
                // removeCallbacksAndMessages.
                Runnable mRunnableLisenter = new Runnable() {
                    @Override
                    public void run() {
                        bannerIndex++;
                        showBannerBottomToTop(parent, list);
                    }
                };
                mHandler.postDelayed(mRunnableLisenter, bDelayTime);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fl_banner.startAnimation(mBtoTAnim);
    }

    /**
     * Listener for one slide-in. It carries the banner that slid in, plus the list and activity
     * needed to continue the cycle.
     */
    private class AnimListerBtoT implements Animation.AnimationListener {
        private BaseActivity parent;
        private BannerModel model;
        private ArrayList<BannerModel> list;

        private AnimListerBtoT(BaseActivity parent, BannerModel model, ArrayList<BannerModel> list) {
            this.parent = parent;
            this.model = model;
            this.list = list;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A show-always banner stays up because nothing is posted, so the cycle stops here
            // until cancel is tapped or the frame detaches. Any other banner stays for its own
            // anim duration before sliding out.
            if (!model.isbIsShowAlways()) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        showBannerTOpTOBottom(parent, list);
                    }
                };
                mHandler.postDelayed(runnable, model.getbAnimDuration());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Skips straight to the next banner after bDelayTime. The listener is removed before
     * clearAnimation, so ending the animation early cannot also post a slide-out or advance
     * bannerIndex a second time.
     */
    private void performBannerCancel(final BaseActivity parent, final ArrayList<BannerModel> list) {
        Analytics.addExitAnalytics(parent, "Banner", "Detail");
        Animation current = fl_banner.getAnimation();
        if (current != null) {
            current.setAnimationListener(null);
        }
        fl_banner.clearAnimation();
        fl_banner.setVisibility(View.GONE);
        // Removes a pending first-show or slide-out task, so it cannot run for the dismissed
        // banner.
        mHandler.removeCallbacks(runnable);
        // The next-banner post goes onto the field handler, so removing its callbacks reaches it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerIndex++;
                showBannerBottomToTop(parent, list);
            }
        }, bDelayTime);
    }

}
