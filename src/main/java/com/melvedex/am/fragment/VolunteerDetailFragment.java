/*
 * Shows one Volunteer record, fetched from Parse by the object id in the fragment arguments, then
 * counts its VolunteerMembers rows to fill the goal, needed and joined figures and a two-slice pie
 * chart. Loading is a chain of background callbacks: onCreateView starts getListDetailData, its
 * success starts getVolunteerCount, and that success builds the views and hides the progress
 * dialog. The model field carries the fetched record between these steps. To register, the member
 * count is checked against the goal before the form dialog opens and again before saving, and a
 * successful save reruns getVolunteerCount to refresh the numbers.
 */
package com.melvedex.am.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.VolunteerWidgetActivity;
import com.melvedex.am.model.VolunteerModel;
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
import com.melvedex.am.validation.CustomTextWatcher;
import com.melvedex.am.validation.Validations;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a VolunteerWidgetActivity, because onCreate casts getActivity() to that type;
 * any other host throws ClassCastException there.
 */
public class VolunteerDetailFragment extends Fragment {

    public static final String TAG = "VolunteerDetailFragment";

    private VolunteerWidgetActivity parent;
    private Toolbar toolbar;
    /**
     * Set only in getListDetailData's success callback and null until then, so getVolunteerCount
     * and checkVolunteerJoinedCount, which read it, must run after the first fetch succeeds.
     */
    private VolunteerModel model;
    /**
     * Id of the Volunteer row to load, read once in onCreate and used by getListDetailData.
     */
    private String objectId;
    /**
     * Root of the inflated layout, kept so later background callbacks can find child views and
     * anchor snackbars.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (VolunteerWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Volunteer", "Detail");
        // getArguments() must be non-null here, or this line throws NullPointerException; a
        // missing key only leaves objectId null.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_volunteer_detail, container, false);
        toolbar = CustomToolbar.setDetailToolbar(view, parent);
        // Without a network nothing is fetched, and nsv_detail is made visible only in
        // initializeTheViews, which this branch never reaches.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // Both outcomes of the fetch chain hide this progress dialog: the failure branches do
            // it directly and the success path does it after building the views.
            Utils.showProgressDialog(parent, "", false);
            getListDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    /**
     * Loads the Volunteer row by objectId; on success it wraps the row in a VolunteerModel and
     * moves on to counting members, otherwise it shows the network dialog and stops the chain.
     */
    public void getListDetailData() {

        final ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Volunteer");

        parseQuery.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (e == null) {
                    model = new VolunteerModel(parseObject);
                    getVolunteerCount();
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                    CustomDialog.hideProgressBar(parent);
                }
            }
        });
    }

    /**
     * Counts members by fetching every VolunteerMembers row with this VolunteerId and taking the
     * list size, stores the count as a string on model, then rebuilds the whole page. It runs on
     * first load, when the add dialog opens, and after a successful save.
     */
    private void getVolunteerCount() {
        final ParseQuery<ParseObject> parseQueryMember = ParseQuery.getQuery("VolunteerMembers");
        parseQueryMember.whereEqualTo("VolunteerId", model.getVolunteerId());
        parseQueryMember.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e != null) {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                    CustomDialog.hideProgressBar(parent);
                    return;
                }
                // For example, 3 matching rows are stored as "3"; initializeTheViews later parses
                // this string back to an int.
                String joinedCount = String.valueOf(parseObjects.size());
                model.setVolunteerJoined(joinedCount);
                initializeTheViews(model);
                CustomDialog.hideProgressBar(parent);
            }
        });
    }

    /**
     * Fills every view from modelObject and wires the toolbar, menu and add buttons. Each count
     * refresh calls it again, and setOnClickListener replaces the earlier listeners, so they do
     * not pile up.
     */
    private void initializeTheViews(final VolunteerModel modelObject) {

        ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showMoreInfoDetailDialog(parent, modelObject.getVolunteerName(), modelObject.getVolunteerDesc(), modelObject.getVolunteerImage(), "Volunteer", modelObject.getVolunteerId());
            }
        });

        NestedScrollView nsv_detail = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        // The detail content is revealed only once the data is loaded.
        nsv_detail.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        String imageUrl = modelObject.getVolunteerImage();
        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, imageUrl, R.drawable.icon_list_holder, toolbar);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_volunteer_detail_title);
        tvTitle.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvTitle.setText(modelObject.getVolunteerName());

        TextView tvSubTitle = (TextView) view.findViewById(R.id.tv_volunteer_detail_sub);
        tvSubTitle.setTypeface(FontFamily.setArialTypeface(parent));
        // With goal "20", this reads "GOAL : 20 by " followed by the end date as formatted by
        // Utils.convertDate.
        String subTile = "GOAL : " + modelObject.getVolunteerGoal() + " by " + Utils.convertDate(modelObject.getVolunteerEdate());
        tvSubTitle.setText(subTile);

        // Goal and joined are held as strings, so a non-numeric value throws NumberFormatException
        // here. With goal 20 and joined 5, needed is 15.
        int goal = Integer.parseInt(modelObject.getVolunteerGoal());
        int joined = Integer.parseInt(modelObject.getVolunteerJoined());
        int needed = goal - joined;

        PieChart pchart_referralChart = (PieChart) view.findViewById(R.id.pie_chart_volunteer);
        setDataToPieChart(pchart_referralChart, goal, needed, joined);

        TextView tvGoalLabel = (TextView) view.findViewById(R.id.tv_goal_label);
        tvGoalLabel.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tvGoal = (TextView) view.findViewById(R.id.tv_goal);
        tvGoal.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvGoal.setText("" + modelObject.getVolunteerGoal());

        TextView tvNeededLabel = (TextView) view.findViewById(R.id.tv_needed_label);
        tvNeededLabel.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tvNeeded = (TextView) view.findViewById(R.id.tv_needed);
        tvNeeded.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvNeeded.setText("" + needed);

        TextView tvJoinedLabel = (TextView) view.findViewById(R.id.tv_joined_label);
        tvJoinedLabel.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tvJoined = (TextView) view.findViewById(R.id.tv_joined);
        tvJoined.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvJoined.setText("" + modelObject.getVolunteerJoined());

        TextView tvVolunteerContent = (TextView) view.findViewById(R.id.tv_volunteer_detail_content);
        tvVolunteerContent.setTypeface(FontFamily.setArialTypeface(parent));
        tvVolunteerContent.setText("" + modelObject.getVolunteerDesc());

        TextView tv_add_volunteer = (TextView) view.findViewById(R.id.tv_add_volunteer);
        tv_add_volunteer.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_add_volunteer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button does not open the form directly; it first rechecks the live
                // member count against the goal.
                checkVolunteerJoinedCount(modelObject);
            }
        });

        BannerUtils.showBanner(parent, null, "Volunteer");

    }

    /**
     * Calls getVolunteerCount first, which in the background re-renders the page and hides the
     * progress bar, then builds and shows a full-height form dialog for a new member.
     */
    private void showAddVolunteerDialog(final VolunteerModel modelObject) {

        getVolunteerCount();
        final Dialog mDialog = new Dialog(parent, R.style.FullHeightDialog);
        LayoutInflater inflater = LayoutInflater.from(parent);
        View dialogView = inflater.inflate(R.layout.dialog_add_volunteer, null);
        mDialog.setContentView(dialogView);

        ImageView iv_dialog_cancel = (ImageView) dialogView.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        TextView tv_dialog_info_title = (TextView) dialogView.findViewById(R.id.tv_dialog_info_title);
        tv_dialog_info_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        // The record's own registration title is used when present; otherwise a string resource
        // supplies the default.
        if (!Utils.isValueNullOrEmpty(modelObject.getVolunteerRegTitle())) {
            tv_dialog_info_title.setText("" + modelObject.getVolunteerRegTitle());
        } else {
            tv_dialog_info_title.setText(Utils.getStrings(parent, R.string.txt_add_voluntter_note));
        }

        TextView tv_first_name = (TextView) dialogView.findViewById(R.id.tv_first_name);
        tv_first_name.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_first_name = (EditText) dialogView.findViewById(R.id.et_first_name);
        // Each input field gets its own CustomTextWatcher bound to that field.
        et_first_name.addTextChangedListener(new CustomTextWatcher(parent, et_first_name));
        et_first_name.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_last_name = (TextView) dialogView.findViewById(R.id.tv_last_name);
        tv_last_name.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_last_name = (EditText) dialogView.findViewById(R.id.et_last_name);
        et_last_name.addTextChangedListener(new CustomTextWatcher(parent, et_last_name));
        et_last_name.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_email = (TextView) dialogView.findViewById(R.id.tv_email);
        tv_email.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_email = (EditText) dialogView.findViewById(R.id.et_email);
        et_email.addTextChangedListener(new CustomTextWatcher(parent, et_email));
        et_email.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_phone = (TextView) dialogView.findViewById(R.id.tv_phone);
        tv_phone.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_phone = (EditText) dialogView.findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new CustomTextWatcher(parent, et_phone));
        et_phone.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_submit = (TextView) dialogView.findViewById(R.id.tv_submit);
        tv_submit.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Utils.hideSoftKeyboard(parent, v);

                // Only when all four fields pass validation is the count queried again, so a slot
                // filled since the dialog opened is still caught.
                if (validateLoginFields(et_first_name, et_last_name, et_email, et_phone)) {
                    final ParseQuery<ParseObject> parseQueryMember = ParseQuery.getQuery("VolunteerMembers");
                    parseQueryMember.whereEqualTo("VolunteerId", modelObject.getVolunteerId());
                    parseQueryMember.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseObjects, ParseException e) {
                            // When the member count reaches the goal, the user sees a snackbar,
                            // nothing is saved and the dialog stays open.
                            if (e != null) {
                                Validations.setSnackBar(parent, v, "Volunteer Registration Failed.");
                                return;
                            }
                            if (parseObjects.size() >= Integer.parseInt(modelObject.getVolunteerGoal())) {
                                Validations.setSnackBar(parent, v, "Required volunteers are achieved");
                            } else {
                                addVolunteer(et_first_name, et_last_name, et_email, et_phone, mDialog, modelObject);
                            }
                        }
                    });
                }

            }
        });

        mDialog.show();
    }

    /**
     * The parameters are, in order, first name, last name, email and phone, whatever their names
     * say. Validations returns a code that picks which field to focus and which message to show.
     * Any code without a case, including whatever success code it returns, leaves isValid true.
     * For example, code 4 focuses the email field with the valid-mail message.
     */
    private Boolean validateLoginFields(EditText etLoginMobile, EditText etLoginPass, EditText etLoginEm, EditText etLoginEm1) {
        int validationCode = Validations.validateVolunteerFields(etLoginMobile.getText().toString(), etLoginPass.getText().toString(), etLoginEm.getText().toString(), etLoginEm1.getText().toString());
        boolean isValid = true;
        String msg;

        switch (validationCode) {

            case 1:
                msg = "Please enter FirstName.";
                Validations.focusError(parent, etLoginMobile);
                Validations.setSnackBar(parent, etLoginMobile, msg);
                isValid = false;
                break;

            case 2:
                msg = "Please enter LastName.";
                Validations.focusError(parent, etLoginPass);
                Validations.setSnackBar(parent, etLoginPass, msg);
                isValid = false;
                break;

            case 3:
                msg = "Please enter EMailID.";
                Validations.focusError(parent, etLoginEm);
                Validations.setSnackBar(parent, etLoginEm, msg);
                isValid = false;
                break;

            case 4:
                msg = "Please enter a Valid MailID.";
                Validations.focusError(parent, etLoginEm);
                Validations.setSnackBar(parent, etLoginEm, msg);
                isValid = false;
                break;

            case 5:
                msg = "Please enter MobileNumber.";
                Validations.focusError(parent, etLoginEm1);
                Validations.setSnackBar(parent, etLoginEm1, msg);
                isValid = false;
                break;

            case 51:
                msg = "Please enter Valid Mobile Number.";
                Validations.focusError(parent, etLoginEm1);
                Validations.setSnackBar(parent, etLoginEm1, msg);
                isValid = false;
                break;
        }

        return isValid;
    }

    /**
     * Saves one VolunteerMembers row holding the four entered values and the volunteer id, under
     * an ACL that grants read to everyone and no write access to anyone.
     */
    private void addVolunteer(EditText first_name, EditText last_name, EditText email, EditText phone, final Dialog mDialog, VolunteerModel model) {

        Utils.showProgressDialog(parent, "", false);
        String firstName = first_name.getText().toString();
        String lastName = last_name.getText().toString();
        String emailInput = email.getText().toString();
        String phoneInput = phone.getText().toString();

        ParseObject parseObject = new ParseObject("VolunteerMembers");
        ParseACL parseACL = new ParseACL();
        parseACL.setPublicReadAccess(true);
        parseObject.setACL(parseACL);
        parseObject.put("VolunteerId", model.getVolunteerId());
        parseObject.put("FirstName", firstName);
        parseObject.put("LastName", lastName);
        parseObject.put("EmailId", emailInput);
        parseObject.put("MobileNumber", phoneInput);
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // The dialog closes only on success; after a failure it stays open with the
                    // entered text so the user can submit again.
                    mDialog.dismiss();
                    Validations.setSuccessSnackBar(parent, view, "Volunteer Registered Successfully!");
                    // Refreshes the joined count, the needed count and the chart so they include
                    // the new member.
                    getVolunteerCount();
                } else {
                    Validations.setSnackBar(parent, view, "Volunteer Registration Failed.");
                }
                // Runs on both outcomes, clearing the progress dialog shown at the start of this
                // method.
                CustomDialog.hideProgressBar(parent);
            }
        });
    }

    /**
     * The percentage uses integer division, so it rounds down: goal 20, needed 15 gives 1500 / 20
     * = 75, shown as "75%". A goal of 0 makes this division throw ArithmeticException.
     */
    private void setDataToPieChart(PieChart pieChart, int goal, int needed, int joined) {

        int neededPercentage = (needed * 100) / goal;
        TextView tvPieGoal = (TextView) view.findViewById(R.id.tv_chart_percentage);
        tvPieGoal.setTypeface(FontFamily.setArialTypeface(parent));
        tvPieGoal.setText(neededPercentage + "%");
        TextView tv_chart_percentage_label = (TextView) view.findViewById(R.id.tv_chart_percentage_label);
        tv_chart_percentage_label.setTypeface(FontFamily.setArialTypeface(parent));
        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        // The entries go in as joined, then needed, and the colors below pair with them in the
        // same order: gray for joined, blue for needed.
        yValues.add(new PieEntry(joined, 0));
        yValues.add(new PieEntry(needed, 1));

        PieDataSet dataSet1 = new PieDataSet(yValues, "");
        // This overload takes color resource ids and resolves them through the given context.
        dataSet1.setColors(new int[]{R.color.volunteer_gray, R.color.volunteer_blue}, parent);

        PieData data1 = new PieData(dataSet1);
        pieChart.setData(data1);

        // The slices animate in along the Y axis over 1000 ms.
        pieChart.animateY(1000);
        pieChart.setHoleRadius(75);
        pieChart.setUsePercentValues(true);
        // Percent mode is on but the values are hidden, so only the center text shows the figure.
        pieChart.getData().setDrawValues(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.getLegend().setEnabled(false);

    }

    /**
     * Ends the analytics session that onStart opened, so the two calls pair up on each visible
     * period.
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Volunteer", "Detail");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Volunteer", "Detail");
    }

    /**
     * Queries the current member count and either reports that the goal is met or opens the
     * registration dialog. The query uses the model field and the goal check uses modelObject;
     * when called from initializeTheViews both refer to the same object. For example, with goal 20
     * and 20 rows found, only the snackbar shows.
     */
    private void checkVolunteerJoinedCount(final VolunteerModel modelObject) {

        Utils.showProgressDialog(parent, "", false);

        final ParseQuery<ParseObject> parseQueryMember = ParseQuery.getQuery("VolunteerMembers");
        parseQueryMember.whereEqualTo("VolunteerId", model.getVolunteerId());
        parseQueryMember.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {

                // The progress indicator is hidden before branching, so neither the snackbar nor
                // the dialog appears under it.
                Utils.hideProgressBar(parent);
                if (e != null) {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                    return;
                }
                if (parseObjects.size() >= Integer.parseInt(modelObject.getVolunteerGoal())) {
                    Validations.setSnackBar(parent, view, "Required volunteers are achieved");
                } else {
                    showAddVolunteerDialog(modelObject);
                }

            }
        });

    }

}
