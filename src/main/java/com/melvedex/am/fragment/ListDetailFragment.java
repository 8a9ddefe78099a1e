/*
 * Shows one record from the Parse "Lists" class. onCreate reads the object id from the arguments,
 * and onCreateView inflates the layout; when a network is available, it shows a progress dialog
 * and starts a background fetch. The fetch callback wraps the result in a ListModel, fills the
 * toolbar, header image, action button, price and description through initializeTheViews, and then
 * hides the progress dialog. The title field stays null until that fill runs, and onStart and
 * onStop send their analytics events only once it is set.
 */
package com.melvedex.am.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.ListModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomDialog;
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

public class ListDetailFragment extends Fragment  {
    public static final String TAG = "ListDetailFragment";
    private View view;
    private ListWidgetActivity parent;
    private ListModel model;
    /**
     * Read once in onCreate from the "INTENT_KEY_OBJECT_ID" argument and used as the key of the
     * background fetch.
     */
    private String objectId;
    /**
     * Set from the loaded record's name. It is null before the fetch succeeds, which is how
     * onStart and onStop tell whether there is a detail event to report.
     */
    private String title;
    /**
     * Returned by CustomToolbar.setDetailToolbar in onCreateView. initializeTheViews looks up the
     * back and menu icons inside it, so it must be set before the fetch completes.
     */
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (ListWidgetActivity)getActivity();
        Analytics.addEntryAnalytics(parent,"Lists", "Detail");
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_list_detail, container, false);
        toolbar = CustomToolbar.setDetailToolbar(view,parent);
        //Check network connection
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The dialog is hidden in the fetch callback on both the success and the failure path.
            // When offline, no fetch starts and no progress dialog is shown.
            Utils.showProgressDialog(parent, "",false);
            getListDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent,true);
        }
        return view;
    }


    public void getListDetailData(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Lists");
        // Fetches by id asynchronously. The views are touched only inside done, after onCreateView
        // has already stored and returned the inflated view.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    model = new ListModel(object);
                    initializeTheViews(model);
                } else {
                    // A failed fetch keeps the scroll view in its layout state and only shows the
                    // connection dialog, passing false where the offline branch passes true.
                    NetworkUtils.showNetworkConnectDialog(parent,false);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }


    @SuppressLint("DefaultLocale")
    private void initializeTheViews(final ListModel modelObject) {
        ImageView ivSearch = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showListDetailMoreDialog(parent,modelObject.getListName(),
                        modelObject.getListDesc(),modelObject.getListImage(),
                        "Lists",modelObject.getListId(),
                        modelObject.getListEmail());
            }
        });

        // Made visible only here, so the content area appears once there is a record to show.
        NestedScrollView nscView = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        nscView.setVisibility(View.VISIBLE);


        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        String url = modelObject.getListImage();
        UImageLoader.setDetailScreenImage(parent,view,collapsingToolbarLayout,url, R.drawable.icon_list_holder,toolbar);


        LinearLayout llActionBtn = (LinearLayout) view.findViewById(R.id.ll_list_action_btn);
        TextView tvActionBtn = (TextView) view.findViewById(R.id.tv_list_action);
        tvActionBtn.setTypeface(FontFamily.setArialTypeface(parent));

        // Trimmed so that stray spaces in the stored value still match a case. Any value other
        // than the three named ones falls to default, which uses the value itself as the button
        // label and opens the button URL.
        final String btnType = modelObject.getListBtnType().trim();
        switch (btnType){
            case "No Action Button" :
                llActionBtn.setVisibility(View.GONE);
                break;

            case "Custom" :
                llActionBtn.setVisibility(View.VISIBLE);
                // Prefixing "" turns a null custom title into the text "null" instead of passing
                // null to setText.
                tvActionBtn.setText("" + modelObject.getListBtnCustomTitle());
                tvActionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = modelObject.getListBtnUrl();
                        navigateUrlPage(url);
                    }
                });
                break;

            case "Call" :
                llActionBtn.setVisibility(View.VISIBLE);
                tvActionBtn.setText("" + btnType);
                tvActionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in
                        // rather than placing the call directly.
                        String phnUrl = "tel:" + modelObject.getListPhone();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(phnUrl));
                        startActivity(intent);
                    }
                });
                break;

            default :
                llActionBtn.setVisibility(View.VISIBLE);
                tvActionBtn.setText("" + btnType);
                tvActionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = modelObject.getListBtnUrl();
                        navigateUrlPage(url);
                    }
                });
                break;
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_list_detail_title);
        tvTitle.setTypeface(FontFamily.setArialTypeface(parent));
        tvTitle.setText(modelObject.getListName());

        TextView tvPrice = (TextView) view.findViewById(R.id.tv_list_detail_price);
        tvPrice.setTypeface(FontFamily.setArialTypeface(parent));
        if(!Utils.isValueNullOrEmpty(modelObject.getListPrice())){
            tvPrice.setVisibility(View.VISIBLE);
            // Example: a stored "12.5" parses to 12.5 and is shown as " $12.50". An empty or null
            // price hides the view but keeps its space, since it uses INVISIBLE rather than GONE.
            double totalPrice = Double.parseDouble(modelObject.getListPrice());
            // Formats with the device's default locale, so the decimal separator follows that
            // locale. The DefaultLocale lint warning is suppressed on the method for this line.
            String formattedPrice =String.format("%.2f",totalPrice);
            tvPrice.setText(" $"+formattedPrice);
        }else{
            tvPrice.setVisibility(View.INVISIBLE);
        }

        TextView tvContent = (TextView) view.findViewById(R.id.tv_list_detail_content);
        tvContent.setTypeface(FontFamily.setArialTypeface(parent));
        tvContent.setText("" + modelObject.getListDesc());


        // Reads the field, which is the same object passed in as modelObject when this is called
        // from getListDetailData.
        title = model.getListName();
        // Sends the enter event for the first display, because onStart ran while title was still
        // null and skipped it.
        FlurrySDK.enterDetailEvent("Lists", "" + title);
        BannerUtils.showBanner(parent,null,"Lists");
    }

    private void navigateUrlPage(String url1) {
        String url = url1.trim();
        if(url.length() > 0){
            if(url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }else{
                if(!url.contains("http://") && !url.contains("https://")){
                    url = "https://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        }else{
            CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "No Data.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Title is null until the record has loaded, so only a start on an already filled screen
        // re-sends the enter event that pairs with the exit event in onStop.
        if(title != null){
            FlurrySDK.enterDetailEvent("Lists", "" + title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(title != null) {
            FlurrySDK.exitDetailEvent("Lists", "" + title);
        }
    }
}
