/*
 * Helpers for audio items: a purchase request code, a payload check that logs the payload, and an
 * inline description panel filled from an AudioListModel.
 */
package com.melvedex.am.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.inappbilling.Purchase;
import com.melvedex.am.model.AudioListModel;

public class AudioUtils {
    public static final int AUDIO_PURCHASE_REQUEST_ID = 10001;
    public static boolean verifyDeveloperPayload(Purchase audioPurchase) {
        AppLog.v("VERIFY AUDIO", "Response payload:" + audioPurchase.getDeveloperPayload());
        return true;
    }

    /**
     * No Dialog is created: the method reveals and fills a panel already inside vi, so vi must
     * hold ll_audio_video_desc and its child views. Concatenating with "" turns a null name or
     * description into the text "null".
     */
    public static void showDescriptionDialog(final BaseActivity baseActivity, View vi, AudioListModel alm) {
        final LinearLayout ll_audio_video_desc = (LinearLayout) vi.findViewById(R.id.ll_audio_video_desc);
        ll_audio_video_desc.setVisibility(View.VISIBLE);

        TextView tv_dialog_info_title = (TextView) vi.findViewById(R.id.tv_dialog_info_title);
        tv_dialog_info_title.setTypeface(FontFamily.setArialTypeface(baseActivity));
        tv_dialog_info_title.setText("" + alm.getAudioName());

        TextView tv_dialog_info_sub = (TextView) vi.findViewById(R.id.tv_dialog_info_sub);
        tv_dialog_info_sub.setTypeface(FontFamily.setArialTypeface(baseActivity));

        // The "by" line is shown only when an author is present and hidden otherwise, so a reused
        // view never keeps a stale author.
        if (!Utils.isValueNullOrEmpty(alm.getAudioAuthor())) {
            tv_dialog_info_sub.setVisibility(View.VISIBLE);
            tv_dialog_info_sub.setText("by " + alm.getAudioAuthor());
        } else {
            tv_dialog_info_sub.setVisibility(View.GONE);
        }

        TextView tv_dialog_info_desc = (TextView) vi.findViewById(R.id.tv_dialog_info_desc);
        tv_dialog_info_desc.setTypeface(FontFamily.setArialTypeface(baseActivity));
        tv_dialog_info_desc.setText("" + alm.getAudioDescription());

        ImageView iv_dialog_info_cancel = (ImageView) vi.findViewById(R.id.iv_dialog_info_cancel);
        iv_dialog_info_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the panel; its texts stay set until the next call fills them
                // again.
                ll_audio_video_desc.setVisibility(View.GONE);
            }
        });
    }

}
