/*
 * Shows the host activity's categories in two modes: a swipeable image pager above that category's
 * item list inside a collapsing app bar, or a grid of every category. onCreate checks which of ten
 * widget activities hosts the fragment and stores that one typed reference; every later if/else
 * chain picks labels, child fragment types and tags by which reference is non-null.
 * initializeTheViews runs once per instance, from onCreateView. It shares the host's categoryList,
 * builds one child list fragment per category, sizes the collapsing toolbar, and then opens either
 * the single view or the grid. Swiping the pager calls selectViewPagerItem to swap the child and
 * labels. updateViewPager, reachable through the static getInstance, brings the pager back to a
 * chosen category.
 */
package com.melvedex.am.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.CouponWidgetActivity;
import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.FormsWidgetActivity;
import com.melvedex.am.InvintusWidgetActivity;
import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.VolunteerWidgetActivity;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.adapter.CategoryGridAdapter;
import com.melvedex.am.adapter.CategoryImageAdapter;
import com.melvedex.am.childfragmentlist.AudioListChildFragment;
import com.melvedex.am.childfragmentlist.CouponListChildFragment;
import com.melvedex.am.childfragmentlist.EventsListChildFragment;
import com.melvedex.am.childfragmentlist.FormsListChildFragment;
import com.melvedex.am.childfragmentlist.InvintusListChildFragment;
import com.melvedex.am.childfragmentlist.ListItemChildFragment;
import com.melvedex.am.childfragmentlist.NewsListChildFragment;
import com.melvedex.am.childfragmentlist.VideoListChildFragment;
import com.melvedex.am.childfragmentlist.VolunteerListChildFragment;
import com.melvedex.am.childfragmentlist.WebLinkListChildFragment;
import com.melvedex.am.customview.ClickableViewPager;
import com.melvedex.am.interfaces.IBackViewPagerUpdate;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

/**
 * Implements IBackViewPagerUpdate so code holding getInstance() can call updateViewPager to leave
 * the grid and open a given category page; every method touching views assumes onCreateView has
 * already bound them.
 */
public class CategoryGridFragment extends Fragment implements
        IBackViewPagerUpdate {

    /**
     * Returns the fragment most recently created, since onCreate overwrites the static field each
     * time. It is null until the first instance has been created, and again once that instance is
     * destroyed.
     */
    public static IBackViewPagerUpdate getInstance() {
        return iBackViewPagerUpdate;
    }

    /**
     * Passed to every child fragment under the "FROM_CATEGORY" argument key.
     */
    public final static String TAG = CategoryGridFragment.class.getName();
    /**
     * Holds a reference to a live fragment from static scope until that fragment is destroyed or
     * another instance replaces it.
     */
    private static IBackViewPagerUpdate iBackViewPagerUpdate;
    @BindView(R.id.pager)
    protected ClickableViewPager pager;
    @BindView(R.id.grid_view)
    protected GridView grid_view;
    @BindView(R.id.iv_list)
    protected ImageView iv_list;
    @BindView(R.id.tv_title_count)
    protected TextView tv_title_count;
    @BindView(R.id.ll_bottom_layout)
    protected LinearLayout ll_bottom_layout;
    @BindView(R.id.view_black)
    protected View view_black;
    @BindView(R.id.tv_no_more_items)
    protected TextView tv_no_more_items;
    @BindView(R.id.fragment_container)
    protected LinearLayout fragment_container;
    @BindView(R.id.tv_category_name)
    TextView tv_category_name;
    @BindView(R.id.tv_category_header_name)
    TextView tv_category_header_name;
    @BindView(R.id.tv_swipe)
    TextView tv_swipe;
    @BindView(R.id.rl_header)
    protected RelativeLayout rl_header;
    @BindView(R.id.scrollView)
    protected NestedScrollView scrollView;
    @BindView(R.id.appbar)
    protected AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    protected CollapsingToolbarLayout collapsing_toolbar;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.coordinator_layout)
    protected CoordinatorLayout coordinator_layout;
    /**
     * Cached root view; onCreateView returns it on every later call, so binding, listeners and
     * child fragments are set up once per fragment instance, not once per view creation.
     */
    private View view;
    /**
     * objectId comes from the arguments and is handed only to CategoryGridAdapter; NAVIGATE_TO
     * stays null unless its key is present, and only the value "Single View" (any case) opens the
     * pager first.
     */
    private String objectId,  NAVIGATE_TO;
    private CategoryGridAdapter categoryGridAdapter;
    /**
     * True while the grid is on screen; it also stops the app-bar offset listener from switching
     * the header and bottom bar while the grid is shown.
     */
    private boolean isGrid = false;
    /**
     * Index i here matches pager page i, fragmentArrayList entry i and the grid adapter, because
     * all three are built from this same list in the same order.
     */
    private ArrayList<CategoryModel> categoryList;
    private String pageTitle;
    /**
     * One child list fragment per category, in category order; selectViewPagerItem puts the entry
     * at the selected page position into fragment_container.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private CategoryImageAdapter categoryImageAdapter;

    /**
     * At most one of these ten references is set, by the else-if chain in onCreate; if the host
     * matches none, every chain below does nothing and categoryList stays empty.
     */
    private ListWidgetActivity listWidgetActivity;
    private VideoWidgetActivity videoWidgetActivity;
    private AudioWidgetActivity audioWidgetActivity;
    private FormsWidgetActivity formsWidgetActivity;
    private WebLinkWidgetActivity webLinkWidgetActivity;
    private CouponWidgetActivity couponWidgetActivity;
    private InvintusWidgetActivity invintusWidgetActivity;
    private EventWidgetActivity eventWidgetActivity;
    private NewsWidgetActivity newsWidgetActivity;
    private VolunteerWidgetActivity volunteerWidgetActivity;

    /**
     * -1 means "not yet read"; the first offset callback replaces it with the app bar's total
     * scroll range, and nothing resets it, so the range is captured once per instance.
     */
    private int scrollRange = -1;

    /**
     * Invoked upon the creation of fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first matching host type wins, so only its field is set and the entry analytics call
        // runs once with that widget's label and "Grid".
        if(getActivity() instanceof AudioWidgetActivity){

            audioWidgetActivity = (AudioWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(audioWidgetActivity, "Audio", "Grid");

        }else if(getActivity() instanceof VideoWidgetActivity){

            videoWidgetActivity = (VideoWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(videoWidgetActivity, "Video", "Grid");

        }else if(getActivity() instanceof ListWidgetActivity){

            listWidgetActivity = (ListWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(listWidgetActivity, "Lists", "Grid");

        }else if(getActivity() instanceof CouponWidgetActivity){

            couponWidgetActivity = (CouponWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(couponWidgetActivity, "Coupon", "Grid");

        }else if(getActivity() instanceof EventWidgetActivity){

            eventWidgetActivity = (EventWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(eventWidgetActivity, "Events", "Grid");

        }else if(getActivity() instanceof FormsWidgetActivity){

            formsWidgetActivity = (FormsWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(formsWidgetActivity, "Forms", "Grid");

        }else if(getActivity() instanceof InvintusWidgetActivity){

            invintusWidgetActivity = (InvintusWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(invintusWidgetActivity, "Live Streaming", "Grid");

        }else if(getActivity() instanceof NewsWidgetActivity){

            newsWidgetActivity = (NewsWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(newsWidgetActivity, "News", "Grid");

        }else if(getActivity() instanceof VolunteerWidgetActivity){

            volunteerWidgetActivity = (VolunteerWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(volunteerWidgetActivity, "Volunteer", "Grid");

        }else if(getActivity() instanceof WebLinkWidgetActivity){

            webLinkWidgetActivity = (WebLinkWidgetActivity)getActivity();
            Analytics.addEntryAnalytics(webLinkWidgetActivity, "Weblink", "Grid");
        }


        // Registers this instance in the static slot before the arguments are read, so a newer
        // fragment always replaces an older one here.
        iBackViewPagerUpdate = this;
        // getArguments() is used without a null check, so the fragment must be given an arguments
        // Bundle before it is created; a missing key only yields null for that string.
        Bundle args = getArguments();
        objectId = args.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = args.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // When the key is absent NAVIGATE_TO stays null, which initializeTheViews treats the same
        // as any value other than "Single View": the grid opens.
        if(args.containsKey("INTENT_KEY_NAVIGATE_TO")){
            NAVIGATE_TO = args.getString("INTENT_KEY_NAVIGATE_TO");
        }

        Log.v("AUDIO GRID:--", "objectId" + objectId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same host order as onCreate, and onStop uses the identical labels, so each enterSession
        // on start is paired with an exitSession on stop for the same widget and "List".
        if(audioWidgetActivity != null){
            FlurrySDK.enterSession(audioWidgetActivity, "Audio", "List");
        }else if(videoWidgetActivity != null){
            FlurrySDK.enterSession(videoWidgetActivity, "Video", "List");
        }else if(listWidgetActivity != null){
            FlurrySDK.enterSession(listWidgetActivity, "Lists", "List");
        }else if(couponWidgetActivity != null){
            FlurrySDK.enterSession(couponWidgetActivity, "Coupon", "List");
        }else if(eventWidgetActivity != null){
            FlurrySDK.enterSession(eventWidgetActivity, "Events", "List");
        }else if(formsWidgetActivity != null){
            FlurrySDK.enterSession(formsWidgetActivity, "Forms", "List");
        }else if(invintusWidgetActivity != null){
            FlurrySDK.enterSession(invintusWidgetActivity, "Live Streaming", "List");
        }else if(newsWidgetActivity != null){
            FlurrySDK.enterSession(newsWidgetActivity, "News", "List");
        }else if(volunteerWidgetActivity != null){
            FlurrySDK.enterSession(volunteerWidgetActivity, "Volunteer", "List");
        }else if(webLinkWidgetActivity != null){
            FlurrySDK.enterSession(webLinkWidgetActivity, "Weblink", "List");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart's chain so the session opened there is closed with matching arguments.
        if(audioWidgetActivity != null){
            FlurrySDK.exitSession(audioWidgetActivity, "Audio", "List");
        }else if(videoWidgetActivity != null){
            FlurrySDK.exitSession(videoWidgetActivity, "Video", "List");
        }else if(listWidgetActivity != null){
            FlurrySDK.exitSession(listWidgetActivity, "Lists", "List");
        }else if(couponWidgetActivity != null){
            FlurrySDK.exitSession(couponWidgetActivity, "Coupon", "List");
        }else if(eventWidgetActivity != null){
            FlurrySDK.exitSession(eventWidgetActivity, "Events", "List");
        }else if(formsWidgetActivity != null){
            FlurrySDK.exitSession(formsWidgetActivity, "Forms", "List");
        }else if(invintusWidgetActivity != null){
            FlurrySDK.exitSession(invintusWidgetActivity, "Live Streaming", "List");
        }else if(newsWidgetActivity != null){
            FlurrySDK.exitSession(newsWidgetActivity, "News", "List");
        }else if(volunteerWidgetActivity != null){
            FlurrySDK.exitSession(volunteerWidgetActivity, "Volunteer", "List");
        }else if(webLinkWidgetActivity != null){
            FlurrySDK.exitSession(webLinkWidgetActivity, "Weblink", "List");
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static slot only if it still points at this instance, so destroying an older
        // fragment does not unregister a newer one that replaced it.
        if (iBackViewPagerUpdate == this) {
            iBackViewPagerUpdate = null;
        }
        super.onDestroy();
    }

    /**
     * Invoked upon the creation of view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            // reuse the already inflated view
            return view;
        }

        // inflating the layout of fragment
        view = inflater.inflate(R.layout.fragment_category_grid, container,
                false);
        // Binding must come before initializeTheViews, which reads and sizes the bound views right
        // away.
        ButterKnife.bind(this, view);
        initializeTheViews();
        return view;
    }

    /**
     * Attaches the listener that sizes view_black once and, in single view, swaps header and
     * bottom bar depending on whether the app bar is fully collapsed.
     */
    private void setTitleOfLayout() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers whether the collapsed-state views are currently shown, so the hide branch
            // runs once on leaving the collapsed position instead of on every offset change.
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The first callback captures the scroll range and sizes the spacer; later
                // callbacks skip this block because scrollRange is no longer -1.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                    Log.e("scrollRange", "" + scrollRange);

                    // These log calls only report measured sizes and change no state.
                    Utils.showLog("Screen Size", "" + Utils.getDeviceHeight(getActivity()));
                    Utils.showLog("StatusBarHeight", "" + Utils.getStatusBarHeight(getActivity()));
                    Utils.showLog("Toolbar", "" + getViewHeight(toolbar));
                    Utils.showLog("TotalScrollRange", "" + appBarLayout.getTotalScrollRange());
                    Utils.showLog("fragment_container", "" + getViewHeight(fragment_container));
                    Utils.showLog("tv_no_more_items", "" + getViewHeight(tv_no_more_items));
                    Utils.showLog("rl_header", "" + getViewHeight(rl_header));
                    Utils.showLog("ll_bottom_layout", "" + getHeightOfView(ll_bottom_layout));

                    mContainerHeight = getViewHeight(fragment_container);
                    ViewGroup.LayoutParams layoutParams = view_black.getLayoutParams();
                    // Spacer height = scroll range - toolbar - container - "no more items" text -
                    // header; for example 1200 - 150 - 600 - 50 - 100 gives 300 px. The toolbar
                    // uses the width-bounded measure, the other views the unconstrained one.
                    layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getHeightOfView(fragment_container)
                            - getHeightOfView(tv_no_more_items) - getHeightOfView(rl_header);
                    Utils.showLog("height", "" + layoutParams.height);
                    view_black.setLayoutParams(layoutParams);

                }

                // verticalOffset runs from 0 when expanded to -scrollRange when fully collapsed,
                // so the sum is 0 only at full collapse; e.g. range 1200 and offset -1200 shows
                // the header and count and hides the bottom bar.
                if (!isGrid) {
                    if (scrollRange + verticalOffset == 0) {
                        tv_category_header_name.setVisibility(View.VISIBLE);
                        rl_header.setVisibility(View.VISIBLE);
                        tv_title_count.setVisibility(View.VISIBLE);
                        ll_bottom_layout.setVisibility(View.GONE);
                        isShow = true;
                    } else if (isShow) {
                        tv_category_header_name.setVisibility(View.GONE);
                        rl_header.setVisibility(View.GONE);
                        tv_title_count.setVisibility(View.INVISIBLE);
                        ll_bottom_layout.setVisibility(View.VISIBLE);
                        isShow = false;
                    }
                }
            }
        });
    }


    @OnClick(R.id.iv_back)
    void returnBack() {
        // Finishes whichever host activity was matched in onCreate; if none matched, the back
        // button does nothing.
        if(audioWidgetActivity != null){
            audioWidgetActivity.finish();
        }else if(videoWidgetActivity != null){
            videoWidgetActivity.finish();
        }else if(listWidgetActivity != null){
            listWidgetActivity.finish();
        }else if(couponWidgetActivity != null){
            couponWidgetActivity.finish();
        }else if(eventWidgetActivity != null){
            eventWidgetActivity.finish();
        }else if(formsWidgetActivity != null){
            formsWidgetActivity.finish();
        }else if(invintusWidgetActivity != null){
            invintusWidgetActivity.finish();
        }else if(newsWidgetActivity != null){
            newsWidgetActivity.finish();
        }else if(volunteerWidgetActivity != null){
            volunteerWidgetActivity.finish();
        }else if(webLinkWidgetActivity != null){
            webLinkWidgetActivity.finish();
        }
    }

    @OnClick(R.id.iv_list)
    void switchListAndGrid() {
        // Toggles between modes; initializeTheViews also reaches this through performClick while
        // isGrid is still false, so that path always opens the grid.
        if (isGrid) {
            showSingleView();

        } else {
            // In grid mode the button shows the list icon and the toolbar turns solid black; the
            // chain only chooses which host context loads the drawable and colour.
            if(audioWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(audioWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(audioWidgetActivity, R.color.black));
            }else if(videoWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(videoWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(videoWidgetActivity, R.color.black));
            }else if(listWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(listWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(listWidgetActivity, R.color.black));
            }else if(couponWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(couponWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(couponWidgetActivity, R.color.black));
            }else if(eventWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(eventWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(eventWidgetActivity, R.color.black));
            }else if(formsWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(formsWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(formsWidgetActivity, R.color.black));
            }else if(invintusWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(invintusWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(invintusWidgetActivity, R.color.black));
            }else if(newsWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(newsWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(newsWidgetActivity, R.color.black));
            }else if(volunteerWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(volunteerWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(volunteerWidgetActivity, R.color.black));
            }else if(webLinkWidgetActivity != null){
                iv_list.setImageDrawable(Utils.getDrawable(webLinkWidgetActivity, R.drawable.icon_list));
                toolbar.setBackgroundColor(Utils.getColor(webLinkWidgetActivity, R.color.black));
            }
            // In grid mode the header shows the page title from the arguments, whereas in single
            // view selectViewPagerItem fills it with the current category name.
            tv_category_header_name.setText(pageTitle);
            tv_category_header_name.setVisibility(View.VISIBLE);
            rl_header.setVisibility(View.GONE);

            // Hides the pager and its scroll view and shows the grid; the offset listener ignores
            // collapse changes while isGrid is true.
            isGrid = true;
            pager.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            grid_view.setVisibility(View.VISIBLE);
        }
    }

    private void showSingleView() {
        // Resets the app bar to its expanded offset first, so the pager opens from the top
        // whatever position the bar was left in.
        scrollToolbarOnDelay();
        // The button shows the grid icon and the toolbar gets the gradient background, the reverse
        // of the grid branch in switchListAndGrid.
        if(audioWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(audioWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(audioWidgetActivity, R.drawable.gradient));
        }else if(videoWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(videoWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(videoWidgetActivity, R.drawable.gradient));
        }else if(listWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(listWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(listWidgetActivity, R.drawable.gradient));
        }else if(couponWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(couponWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(couponWidgetActivity, R.drawable.gradient));
        }else if(eventWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(eventWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(eventWidgetActivity, R.drawable.gradient));
        }else if(formsWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(formsWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(formsWidgetActivity, R.drawable.gradient));
        }else if(invintusWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(invintusWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(invintusWidgetActivity, R.drawable.gradient));
        }else if(newsWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(newsWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(newsWidgetActivity, R.drawable.gradient));
        }else if(volunteerWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(volunteerWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(volunteerWidgetActivity, R.drawable.gradient));
        }else if(webLinkWidgetActivity != null){
            iv_list.setImageDrawable(Utils.getDrawable(webLinkWidgetActivity, R.drawable.icon_grid));
            toolbar.setBackground(Utils.getDrawable(webLinkWidgetActivity, R.drawable.gradient));
        }

        // Shows the pager and its scroll view, hides the grid and the collapsed-state header, and
        // moves to the first category.
        isGrid = false;
        pager.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        grid_view.setVisibility(View.GONE);
        tv_category_header_name.setVisibility(View.GONE);
        rl_header.setVisibility(View.GONE);
        pager.setCurrentItem(0);
    }


    /**
     * this method initializes the views
     */
    private void initializeTheViews() {
        // This empty list survives only when no host matched; otherwise it is replaced by the
        // host's own list object, which this fragment shares rather than copies.
        categoryList = new ArrayList<>();

        if (audioWidgetActivity != null) {
            // The three category labels get the bold typeface from FontFamily, using the matched
            // host as the context.
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(audioWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(audioWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(audioWidgetActivity), Typeface.BOLD);

            categoryList = audioWidgetActivity.categoryList;
        }else if (videoWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(videoWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(videoWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(videoWidgetActivity), Typeface.BOLD);

            categoryList = videoWidgetActivity.categoryList;
        }else if (listWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(listWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(listWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(listWidgetActivity), Typeface.BOLD);

            categoryList = listWidgetActivity.categoryList;
        }else if (couponWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(couponWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(couponWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(couponWidgetActivity), Typeface.BOLD);

            categoryList = couponWidgetActivity.categoryList;
        }else if (eventWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(eventWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(eventWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(eventWidgetActivity), Typeface.BOLD);

            categoryList = eventWidgetActivity.categoryList;
        }else if (formsWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(formsWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(formsWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(formsWidgetActivity), Typeface.BOLD);

            categoryList = formsWidgetActivity.categoryList;
        }else if (invintusWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(invintusWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(invintusWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(invintusWidgetActivity), Typeface.BOLD);

            categoryList = invintusWidgetActivity.categoryList;
        }else if (newsWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(newsWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(newsWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(newsWidgetActivity), Typeface.BOLD);

            categoryList = newsWidgetActivity.categoryList;
        }else if (volunteerWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(volunteerWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(volunteerWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(volunteerWidgetActivity), Typeface.BOLD);

            categoryList = volunteerWidgetActivity.categoryList;
        }else if (webLinkWidgetActivity != null) {
            tv_category_header_name.setTypeface(FontFamily.setArialTypeface(webLinkWidgetActivity), Typeface.BOLD);
            tv_category_name.setTypeface(FontFamily.setArialTypeface(webLinkWidgetActivity), Typeface.BOLD);
            tv_swipe.setTypeface(FontFamily.setArialTypeface(webLinkWidgetActivity), Typeface.BOLD);

            categoryList = webLinkWidgetActivity.categoryList;
        }

        // Registers the offset listener before any content is added, so the first offset callback
        // measures the finished layout.
        setTitleOfLayout();

        rl_header.setVisibility(View.GONE);
        fragmentArrayList = new ArrayList<>();

        // Builds one argument Bundle per category: its link id as the object ID, its index as the
        // position, its name, and TAG as the origin marker, then creates the child fragment type
        // matching the host.
        for (int i = 0; i < categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID",
                    categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            bundle.putString("INTENT_KEY_CATEGORY_NAME",
                    categoryList.get(i).getCategoryName());
            bundle.putString("FROM_CATEGORY", TAG);

            if (audioWidgetActivity != null) {
                AudioListChildFragment audioListChildFragment = new AudioListChildFragment(null);
                audioListChildFragment.setArguments(bundle);
                fragmentArrayList.add(audioListChildFragment);
            }else if (videoWidgetActivity != null) {
                VideoListChildFragment videoListChildFragment = new VideoListChildFragment(null);
                videoListChildFragment.setArguments(bundle);
                fragmentArrayList.add(videoListChildFragment);
            }else if (listWidgetActivity != null) {
                ListItemChildFragment listItemChildFragment = new ListItemChildFragment(null);
                listItemChildFragment.setArguments(bundle);
                fragmentArrayList.add(listItemChildFragment);
            }else if (couponWidgetActivity != null) {
                CouponListChildFragment couponListChildFragment = new CouponListChildFragment(null);
                couponListChildFragment.setArguments(bundle);
                fragmentArrayList.add(couponListChildFragment);
            }else if (eventWidgetActivity != null) {
                EventsListChildFragment eventsListChildFragment = new EventsListChildFragment(null);
                eventsListChildFragment.setArguments(bundle);
                fragmentArrayList.add(eventsListChildFragment);
            }else if (formsWidgetActivity != null) {
                FormsListChildFragment formsListChildFragment = new FormsListChildFragment(null);
                formsListChildFragment.setArguments(bundle);
                fragmentArrayList.add(formsListChildFragment);
            }else if (invintusWidgetActivity != null) {
                InvintusListChildFragment invintusListChildFragment = new InvintusListChildFragment(null);
                invintusListChildFragment.setArguments(bundle);
                fragmentArrayList.add(invintusListChildFragment);
            }else if (newsWidgetActivity != null) {
                NewsListChildFragment newsListChildFragment = new NewsListChildFragment(null);
                newsListChildFragment.setArguments(bundle);
                fragmentArrayList.add(newsListChildFragment);
            }else if (volunteerWidgetActivity != null) {
                VolunteerListChildFragment volunteerListChildFragment = new VolunteerListChildFragment(null);
                volunteerListChildFragment.setArguments(bundle);
                fragmentArrayList.add(volunteerListChildFragment);
            }else if (webLinkWidgetActivity != null) {
                WebLinkListChildFragment webLinkListChildFragment = new WebLinkListChildFragment(null);
                webLinkListChildFragment.setArguments(bundle);
                fragmentArrayList.add(webLinkListChildFragment);
            }
        }
        // Guards against an empty category list, where get(0) in selectViewPagerItem would throw.
        if (fragmentArrayList != null && fragmentArrayList.size() > 0) {
            selectViewPagerItem(0);
        }
        // getHeightOfView measures each view at its natural, unconstrained height before layout
        // has happened.
        int bottomLayoutHeight = getHeightOfView(ll_bottom_layout);
        int toolbarHeight = getHeightOfView(toolbar);
        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        int deviceHeight = Utils.getDeviceHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = collapsing_toolbar.getLayoutParams();
        // Collapsing area height = device height - bottom bar - toolbar - status bar; e.g. 1920 -
        // 160 - 150 - 75 leaves 1535 px.
        layoutParams.height = deviceHeight - bottomLayoutHeight - toolbarHeight - statusBarHeight;
        collapsing_toolbar.setLayoutParams(layoutParams);

        // Wires the image pager after the first child fragment is in place; later page changes
        // reach selectViewPagerItem through the listener set in setPagerData.
        setPagerData();
        // Looks the grid up again by the same id that ButterKnife already bound, so the field
        // refers to the same view as before.
        grid_view = (GridView) view.findViewById(R.id.grid_view);
        // The grid adapter gets the same shared category list plus the objectId read from the
        // arguments.
        categoryGridAdapter = new CategoryGridAdapter(getActivity(),
                categoryList, objectId);
        grid_view.setAdapter(categoryGridAdapter);

        // Chooses the starting mode: "Single View" opens the pager at page 0, and anything else,
        // including null, goes through the button handler into the grid.
        if(NAVIGATE_TO != null && NAVIGATE_TO.equalsIgnoreCase("Single View")){
            showSingleView();
        }else {
            iv_list.performClick();
        }
    }

    /**
     * position must be a valid index into both fragmentArrayList and categoryList, since both are
     * read without bounds checks.
     */
    private void selectViewPagerItem(int position) {
        if (audioWidgetActivity != null) {
            // Puts the selected category's child into fragment_container through the child
            // fragment manager, tagged with a name chosen by host type.
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "AudioListChildFragment");
        }else if (videoWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "VideoListChildFragment");
        }else if (listWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "ListItemChildFragment");
        }else if (couponWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "CouponListChildFragment");
        }else if (formsWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "FormsListChildFragment");
        }else if (invintusWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "InvintusListChildFragment");
        }else if (newsWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "NewsListChildFragment");
        }else if (volunteerWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "VolunteerListChildFragment");
        }else if (webLinkWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "VolunteerListChildFragment");
        }else if (eventWidgetActivity != null) {
            Utils.replaceFragment(fragmentArrayList.get(position),
                    R.id.fragment_container,
                    getChildFragmentManager(), "EventsListChildFragment");
        }

        // Both the expanded title and the collapsed header show the selected category's name.
        tv_category_name.setText(categoryList.get(position).getCategoryName());
        tv_category_header_name.setText(categoryList.get(position).getCategoryName());


        // The item count is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException. The noun passed with it depends on the host; the video and
        // Invintus hosts both use "Video".
        if (audioWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Audio");
        }else if (videoWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Video");
        }else if (listWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "List Item");
        }else if (couponWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Coupon");
        }else if (eventWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Event Categories");
        }else if (formsWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Form Item");
        }else if (invintusWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Video");
        }else if (newsWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "News");
        }else if (volunteerWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Volunteer Item");
        }else if (webLinkWidgetActivity != null) {
            Utils.setListCountLabel(tv_title_count,
                    Integer.parseInt(categoryList.get(position)
                            .getCategoryItemsSize()), "Site");
        }
    }

    private void setPagerData() {
        // The image adapter uses the same shared category list, so page indices match
        // fragmentArrayList positions.
        categoryImageAdapter = new CategoryImageAdapter(getActivity(),
                categoryList);
        pager.setAdapter(categoryImageAdapter);
        // The offscreen limit equals the category count, so every page stays created; with 8
        // categories no page is rebuilt while swiping.
        pager.setOffscreenPageLimit(categoryList.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each settled page change swaps the child list and the labels to that category;
                // the scroll callbacks below do nothing.
                selectViewPagerItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.iv_bring_down)
    void bringDown() {
        // The bring-down button reuses the same app-bar reset that showSingleView performs.
        scrollToolbarOnDelay();
    }

    public void scrollToolbarOnDelay() {
        // Reads the AppBarLayout.Behavior from the app bar's CoordinatorLayout params; when no
        // behavior is attached the method does nothing.
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                .getLayoutParams()).getBehavior();
        if (behavior != null) {
            // Created with no values; setIntValues supplies them before start, and only then does
            // the animator have a range to run over.
            ValueAnimator valueAnimator = ValueAnimator.ofInt();
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Utils.showLog("testing, ",""+(Integer) animation.getAnimatedValue());
                    // Each frame writes the animated value as the app bar's top-and-bottom offset
                    // and requests layout so the new position is drawn.
                    behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                    appBarLayout.requestLayout();
                }
            });
            // The start and end values are both 0, so for 400 ms every frame sets offset 0, which
            // holds the app bar at its expanded position.
            valueAnimator.setIntValues(0, 0);
            valueAnimator.setDuration(400);
            valueAnimator.start();
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs with size 0, so the view reports its natural height
     * without width limits. This replaces the view's measured size until the next layout pass.
     */
    private int getHeightOfView(View view) {
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * Measures the view with its width capped at the display width and an unbounded height, so
     * wrapping text is counted. A line needing 2000 px on a 1080 px screen wraps and measures
     * taller here than with getHeightOfView.
     */
    public static int getViewHeight(View view) {
        WindowManager wm = (WindowManager)
                view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        // From API 13 the display size comes from getSize; older devices fall back to
        // Display.getWidth().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    private int mContainerHeight = 0;


    /**
     * Called through IBackViewPagerUpdate to leave the grid and show the category at
     * fragmentPosition. The position must be a valid index into categoryList.
     */
    @Override
    public void updateViewPager(int fragmentPosition) {
        tv_category_header_name.setText(categoryList.get(fragmentPosition).getCategoryName());
        tv_category_header_name.setVisibility(View.GONE);
        iv_list.setImageDrawable(Utils.getDrawable(getActivity(), R.drawable.icon_grid));
        toolbar.setBackground(Utils.getDrawable(getActivity(), R.drawable.gradient));

        // Resets the mode flag so the offset listener again controls the header and bottom bar
        // once the pager is visible.
        isGrid = false;
        // These log calls only report measured sizes and change no state.
        Utils.showLog("Screen Size", "" + Utils.getDeviceHeight(getActivity()));
        Utils.showLog("StatusBarHeight", "" + Utils.getStatusBarHeight(getActivity()));
        Utils.showLog("Toolbar", "" + getViewHeight(toolbar));
        Utils.showLog("TotalScrollRange", "" + appBarLayout.getTotalScrollRange());
        Utils.showLog("fragment_container", "" + getViewHeight(fragment_container));
        Utils.showLog("tv_no_more_items", "" + getViewHeight(tv_no_more_items));
        Utils.showLog("rl_header", "" + getViewHeight(rl_header));
        Utils.showLog("ll_bottom_layout", "" + getHeightOfView(ll_bottom_layout));

        ViewGroup.LayoutParams layoutParams = view_black.getLayoutParams();
        // Base spacer height = scroll range - toolbar - container - "no more items" + bottom bar +
        // header; e.g. 1200 - 150 - 600 - 50 + 160 + 100 = 660 px.
        layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(rl_header);
        Utils.showLog("height", "" + layoutParams.height);
        view_black.setLayoutParams(layoutParams);
        // Each branch recomputes the height with the matching child class's static tv_count added,
        // e.g. 660 + 40 = 700 px. getHeightOfView dereferences its argument, so that static view
        // must already exist.
        if (audioWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(AudioListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
            view_black.setLayoutParams(layoutParams);
        }else if (videoWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(VideoListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (listWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(ListItemChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (couponWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(CouponListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (formsWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(FormsListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (invintusWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(InvintusListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (newsWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(NewsListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (volunteerWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(VolunteerListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (webLinkWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(WebLinkListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }else if (eventWidgetActivity != null) {
            layoutParams.height = appBarLayout.getTotalScrollRange() - getViewHeight(toolbar) - getViewHeight(fragment_container)
                    - getHeightOfView(tv_no_more_items) + getHeightOfView(ll_bottom_layout) + getHeightOfView(EventsListChildFragment.tv_count)
                    + getHeightOfView(rl_header);
        }
        // Applies whichever height was computed last, the base value or the host-specific one.
        view_black.setLayoutParams(layoutParams);

        // Shows the pager and its scroll view and hides the grid, matching the single-view state.
        pager.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        grid_view.setVisibility(View.GONE);
        // When the page index changes, the listener from setPagerData runs selectViewPagerItem,
        // which swaps in that category's child fragment and count label.
        pager.setCurrentItem(fragmentPosition);
    }
}
