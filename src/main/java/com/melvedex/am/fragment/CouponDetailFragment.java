/*
 * Shows one coupon's details and lets the user redeem it. onCreate reads the coupon id from the
 * arguments. When a network is present, onCreateView starts a background Parse fetch of that
 * Coupon row, and the callback wraps it in a CouponModel and fills the views through
 * initializeTheViews. Tapping the redeem image decodes a Base64 barcode or QR image into a dialog.
 * That dialog's Redeem button calls the RedeemCoupon cloud function with the same id and the
 * device's ANDROID_ID. The title field is set once data arrives, and it gates the enter and exit
 * analytics events in onStart and onStop.
 */
package com.melvedex.am.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.CouponWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.CouponModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

public class CouponDetailFragment extends Fragment {

    public static final String TAG = "CouponDetailFragment";
    /**
     * Id of the Coupon row, read from the INTENT_KEY_OBJECT_ID argument. It is used both for the
     * fetch and as couponId in the redeem call.
     */
    private String objectId;
    /**
     * Host activity, cast in onCreate and used as context by every dialog, snackbar and analytics
     * call; a host that is not a CouponWidgetActivity makes the cast throw ClassCastException.
     */
    private CouponWidgetActivity parent;
    /**
     * Root view inflated in onCreateView. initializeTheViews searches it for widgets, and the
     * redeem result snackbars anchor to it.
     */
    private View view;
    private Toolbar toolbar;
    /**
     * Coupon name, which stays null until the fetch has filled the views; onStart and onStop skip
     * analytics while it is null.
     */
    private String title;

    public CouponDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here; a fragment created without arguments fails
        // with NullPointerException.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        parent = (CouponWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Coupon", "Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon_detail, container, false);
        toolbar = CustomToolbar.setDetailToolbar(view, parent);
        // Without a network no fetch is made, so initializeTheViews never runs and only the
        // connect dialog is shown.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The progress dialog opened here is closed in the fetch callback after both success
            // and failure.
            Utils.showProgressDialog(parent, "", false);
            getListDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    /**
     * Fetches the Coupon row by objectId in the background. done() either builds the model and
     * fills the views or shows the connect dialog, and it hides the progress indicator in both
     * cases.
     */
    public void getListDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Coupon");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    CouponModel model = new CouponModel(object);
                    initializeTheViews(model);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Fills the screen from the model in this order: toolbar back and menu buttons, header image,
     * text fields, redeem image behaviour, and finally the title plus the entry analytics and
     * banner.
     */
    private void initializeTheViews(final CouponModel modelObject) {
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showMoreInfoCouponDialog(parent, modelObject);
            }
        });

        NestedScrollView nsv = ((NestedScrollView) view.findViewById(R.id.nsv_detail));
        // The scroll view is made visible only here, once data has arrived.
        nsv.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);

        UImageLoader.setDetailScreenImage(parent, view, ctl, modelObject.getCouponImageuUrl(), R.drawable.icon_list_holder, toolbar);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_coupon_detail_title);
        tvTitle.setTypeface(FontFamily.setArialTypeface(parent));
        tvTitle.setText(modelObject.getCouponName());

        TextView tvRedeemTitle = (TextView) view.findViewById(R.id.tv_coupon_detail_redeem);
        tvRedeemTitle.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        final ImageView ivRedeem = (ImageView) view.findViewById(R.id.iv_coupon_detail_redeem);
        // The code type picks the redeem behaviour. "Barcode" and "QR code" show a tappable image.
        // Any other value, null or empty hides it with INVISIBLE, which still keeps its space in
        // the layout.
        if(!Utils.isValueNullOrEmpty(modelObject.getCouponCodeType())) {

            switch (modelObject.getCouponCodeType()) {
                case "Barcode":
                    ivRedeem.setVisibility(View.VISIBLE);
                    // The image is decoded once here, not on each tap. A field that fails to
                    // decode gives null, and the dialog then shows no image.
                    final Bitmap qrCodeBitmapBarcode = getStringToBitMap(modelObject.getCouponBarCode());
                    ivRedeem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passing true selects the wide 400 by 200 pixel layout in
                            // showRedeemDialog.
                            showRedeemDialog(qrCodeBitmapBarcode,true,modelObject.getCouponEdate());
                        }
                    });
                    break;

                case "QR code":
                    ivRedeem.setVisibility(View.VISIBLE);
                    final Bitmap qrCodeBitmap = getStringToBitMap(modelObject.getCouponQrCode());
                    ivRedeem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passing false selects the square 400 by 400 pixel layout in
                            // showRedeemDialog.
                            showRedeemDialog(qrCodeBitmap,false,modelObject.getCouponEdate());
                        }
                    });
                    break;

                default:
                    ivRedeem.setVisibility(View.INVISIBLE);
            }

        }else {
            ivRedeem.setVisibility(View.INVISIBLE);
        }

        TextView tvLimitTitle = (TextView) view.findViewById(R.id.tv_coupon_detail_limit_label);
        tvLimitTitle.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        TextView tvLimit = (TextView) view.findViewById(R.id.tv_coupon_detail_limit_count);
        tvLimit.setTypeface(FontFamily.setArialTypeface(parent));
        // Unlimited takes precedence over any quantity. Otherwise a quantity such as "3" reads "3
        // Coupon Available Per Customer". An empty quantity leaves the text view as laid out.
        if (modelObject.isCouponUserUnlimited()) {
            tvLimit.setText("Unlimited Per Customer");
        } else {
            if (!Utils.isValueNullOrEmpty(modelObject.getCouponUserQuantity())) {
                tvLimit.setText(modelObject.getCouponUserQuantity() + " Coupon Available Per Customer");
            }
        }

        TextView tvDescTitle = (TextView) view.findViewById(R.id.tv_coupon_detail_desc_label);
        tvDescTitle.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_coupon_detail_desc);
        tvDesc.setTypeface(FontFamily.setArialTypeface(parent));
        // Prefixing "" turns a null description into the text "null" instead of passing null to
        // setText.
        tvDesc.setText("" + modelObject.getCouponDesc());

        // Once title is set, later onStart and onStop calls log entry and exit for this coupon.
        // The first entry event is sent on the next line because onStart skips it while title is
        // null.
        title = modelObject.getCouponName();
        FlurrySDK.enterDetailEvent("Coupon", "" + title);
        BannerUtils.showBanner(parent, null, "Coupon");

    }

    /**
     * Builds the redeem dialog, which shows the decoded code image sized by isBar and the expiry
     * date as converted by Utils.convertDate. Its close icon and Cancel just dismiss it, while
     * Redeem hands the dialog to RedeemCouponTask, which dismisses it once the server answers.
     */
    private void showRedeemDialog(final Bitmap bitmap, boolean isBar, String expiryDate) {
        final Dialog mDialog = new Dialog(parent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_coupon_qr_code);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This later call overrides the true set above. A tap outside therefore does not close the
        // dialog, while setCancelable(true) still lets Back close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_coupon_code_label);
        tvTitle.setTypeface(FontFamily.setArialTypeface(parent));

        ImageView iv = (ImageView) mDialog.findViewById(R.id.iv_redeem_dialog_cancel);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        ImageView ivRedeem = (ImageView) mDialog.findViewById(R.id.iv_redeem_dialog_barcode);
        LinearLayout.LayoutParams layoutParams;
        if (isBar) {
            // LayoutParams sizes are raw pixels, so the barcode image is 400 px wide and 200 px
            // tall on every screen density.
            layoutParams = new LinearLayout.LayoutParams(400, 200);
            layoutParams.gravity = Gravity.CENTER;
            ivRedeem.setLayoutParams(layoutParams);
        } else {
            layoutParams = new LinearLayout.LayoutParams(400, 400);
            layoutParams.gravity = Gravity.CENTER;
            ivRedeem.setLayoutParams(layoutParams);
        }

        ivRedeem.setImageBitmap(bitmap);

        String date = Utils.convertDate(expiryDate);
        TextView tvValid = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_valid);
        tvValid.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvValid.setText("Valid Until: " + date);

        TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_coupon_cancel);
        tvCancel.setTypeface(FontFamily.setArialTypeface(parent));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        TextView tvRedeem = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_coupon_redeem);
        tvRedeem.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedeemCouponTask(mDialog);
            }
        });

        mDialog.show();
    }

    @SuppressLint("HardwareIds")
    private void RedeemCouponTask(final Dialog mDialog1) {
        String deviceid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Utils.showProgressDialog(parent, "", false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("couponId", objectId);
        params.put("IMENO",deviceid);
        ParseCloud.callFunctionInBackground("RedeemCoupon", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap object, ParseException e) {
                if (e == null) {
                    boolean responce = (Boolean) object.get("respose");
                    String message = (String) object.get("message");
                    if(responce) {
                        Validations.setSuccessSnackBar(parent, view, "" + message);
                    }else  {
                        Validations.setSnackBar(parent, view, "Coupons has already been redeemed");
                    }
                }else {
                    Validations.setSnackBar(parent, view, "Redeem Failed.");
                }
                mDialog1.dismiss();
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Turns a Base64 string into a Bitmap by decoding the text and passing the bytes to
     * BitmapFactory. BitmapFactory returns null for bytes that are not an image. Any exception,
     * such as malformed Base64 or a null string, is swallowed and also yields null, so callers
     * receive null instead of an error.
     */
    private Bitmap getStringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // No entry event is sent before the coupon is known; once title is set, this pairs with
        // the exit event in onStop.
        if (title != null) {
            FlurrySDK.enterDetailEvent("Coupon", "" + title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (title != null) {
            FlurrySDK.exitDetailEvent("Coupon", "" + title);
        }
    }
}
