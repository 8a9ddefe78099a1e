/*
 * Shows one News record that is fetched from Parse by the object id passed in the arguments.
 * onCreateView inflates the layout afresh on every call and sets up the detail toolbar. When a
 * network is available it shows the activity's progress dialog and starts getListDetailData;
 * otherwise it shows the connection dialog and the views are never filled. The query callback
 * builds a NewsModel and fills the screen through initializeTheViews, or shows the network dialog,
 * and in both cases it dismisses the progress dialog. title is set only after a successful load,
 * so onStart and onStop report a detail event only once data has arrived.
 */
package com.melvedex.am.fragment;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.NewsModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class NewsDetailFragment extends Fragment {

    public static final String TAG = "NewsDetailFragment";
    private String objectId,title;
    private NewsWidgetActivity parent;
    private NewsModel model;
    private View view;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a NewsWidgetActivity, and its progressDialog field is used later to
        // close the loading dialog.
        parent = (NewsWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "News", "Detail");
        Bundle bundle = getArguments();
        // The id must be in the arguments, because a null bundle throws here and a null id gives
        // getListDetailData no record to fetch.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // The toolbar is kept because initializeTheViews later finds the back and menu buttons
        // inside it.
        toolbar = CustomToolbar.setDetailToolbar(view, parent);
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // This runs on every view creation, because this fragment does not reuse an earlier
            // view.
            getListDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    public void getListDetailData() {

        ParseQuery<ParseObject> newsQuery = ParseQuery.getQuery("News");
        // getInBackground fetches the row of the "News" class with this id and reports the result
        // to the callback.
        newsQuery.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject newsObject, ParseException e) {
                if (e == null) {
                    model = new NewsModel(newsObject);
                    initializeTheViews(model);
                } else {
                    // A failed fetch leaves the model and views unset, so title stays null and
                    // onStart and onStop report nothing.
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                NewsWidgetActivity ct = (NewsWidgetActivity)parent;
                // The dialog is dismissed after both outcomes, so it never stays up once the
                // callback has run.
                if(ct.progressDialog!=null){ ct.progressDialog.dismiss(); }
            }
        });
    }

    /**
     * modelObject is final so the menu click listener can read it later.
     */
    private void initializeTheViews(final NewsModel modelObject) {

        ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onBackPressed();
            }
        });

        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.showMoreInfoDetailDialog(parent, modelObject.getListName(), modelObject.getListSubText(),
                        modelObject.getListImage(), "News", modelObject.getListId());
            }
        });

        NestedScrollView nsv_detail = (NestedScrollView)view.findViewById(R.id.nsv_detail);
        // The scroll content is made visible here, once data has been bound.
        nsv_detail.setVisibility(View.VISIBLE);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        UImageLoader.setDetailScreenImage(parent, view,collapsingToolbar, modelObject.getListImage(), R.drawable.icon_list_holder, toolbar);

        TextView titleTV = (TextView) view.findViewById(R.id.tv_news_detail_title);
        titleTV.setTypeface(FontFamily.setArialTypeface(parent));
        titleTV.setText(modelObject.getListName());

        TextView authorTV = (TextView) view.findViewById(R.id.tv_news_detail_author);

        // Author "Staff" shows "by Staff". An empty or null author makes the view INVISIBLE, so
        // the layout keeps its space.
        if(!Utils.isValueNullOrEmpty(modelObject.getListAuthor())){
            authorTV.setTypeface(FontFamily.setArialTypeface(parent));
            authorTV.setText("by "+modelObject.getListAuthor());
            authorTV.setVisibility(View.VISIBLE);
        }else{
            authorTV.setVisibility(View.INVISIBLE);
        }
        TextView contentTV = (TextView) view.findViewById(R.id.tv_news_detail_content);
        contentTV.setTypeface(FontFamily.setArialTypeface(parent));
        contentTV.setText(""+modelObject.getListSubText());

        // The detail event is started here as well, because onStart already ran before the load
        // finished, while title was still null.
        title = model.getListName();
        FlurrySDK.enterDetailEvent("News",""+title);
        BannerUtils.showBanner(parent, null, "News");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The guard stops an exit event from being sent when no record ever loaded.
        if(title!=null){ FlurrySDK.exitDetailEvent("News", "" + title); }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(title!=null){ FlurrySDK.enterDetailEvent("News", "" + title); }
    }
}
