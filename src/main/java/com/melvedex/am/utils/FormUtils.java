/*
 * Builds the widgets of a dynamic form from each field's FormFieldsModel and reads the answers
 * back into one text summary. Each set*FiledAttributes method takes a view the caller has already
 * inflated, styles its label, attaches behaviour, appends the view to the given LinearLayout and
 * returns the input control for the caller to keep. Date, time and list fields open a picker
 * dialog on click, and the picker writes its result into the field's EditText. getFromContent
 * later walks the kept controls (held in FormViewModel entries) in order and produces one "\nkey :
 * value" line per answered field. The remaining helpers show the privacy and thank-you dialogs,
 * resolve colour strings and toggle an EditText's error background.
 */
package com.melvedex.am.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.SpinnerAdapter;
import com.melvedex.am.model.FormFieldsModel;
import com.melvedex.am.model.FormViewModel;
import com.melvedex.am.model.FormsModel;
import com.melvedex.am.validation.FormTextWatcher;
import com.melvedex.am.validation.Validations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormUtils {

    /**
     * Field-kind labels as plain strings; comparisons against them must match exactly, including
     * FIELD_SPINNER being "DropDownList" and FIELD_MULTI_TEXT containing a space and a hyphen.
     */
    public static final String FIELD_TEXT = "Text";
    public static final String FIELD_CHECK_BOX = "CheckBox";
    public static final String FIELD_RADIO_BUTTON = "RadioButton";
    public static final String FIELD_SPINNER = "DropDownList";
    public static final String FIELD_DATE = "Date";
    public static final String FIELD_TIME = "Time";
    public static final String FIELD_EMAIL = "Email";
    public static final String FIELD_PHONE = "Phone";
    public static final String FIELD_MULTI_TEXT = "Multi-line Text";

    /**
     * Single-line text field: the view must contain tv_pholder, iv_star and et_text, or the
     * findViewById casts fail; the EditText is returned so its text can be read when the form is
     * collected.
     */
    public static EditText setTextFiledAttributes(final BaseActivity activity, LinearLayout ll, View view,
                                                  FormFieldsModel model, String filedColour, String fontColour) {



        final TextView tv_placeHolder = (TextView) view.findViewById(R.id.tv_pholder);
        tv_placeHolder.setTypeface(FontFamily.setArialTypeface(activity));
        tv_placeHolder.setText(FormUtils.getPlaceHolderText(model));
        // The label uses fontColour when it is set and falls back to filedColour otherwise; either
        // string goes through getTextColor, so one that fails to parse gives white.
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(activity,fontColour));
        } else {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(activity,filedColour));
        }

        // The star is hidden rather than removed (INVISIBLE), so it still takes its space and
        // labels line up across fields.
        ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        EditText et_text = (EditText) view.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(activity));
        // The FormTextWatcher is given both the activity and the EditText it watches, so each
        // field gets its own watcher instance.
        et_text.addTextChangedListener(new FormTextWatcher(activity, et_text));

        // Adding to ll happens last, after all styling, so the row appears in the form in the
        // order the builder methods are called.
        ll.addView(view);

        return et_text;
    }

    /**
     * Same label handling as the single-line builder, plus internal vertical scrolling for the
     * text box.
     */
    public static EditText setMultiTextFiledAttributes(final BaseActivity activity, LinearLayout ll, View view,
                                                       FormFieldsModel model, String filedColour, String fontColour) {



        final TextView tv_placeHolder = (TextView) view.findViewById(R.id.tv_pholder);
        tv_placeHolder.setTypeface(FontFamily.setArialTypeface(activity));
        tv_placeHolder.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(activity,fontColour));
        } else {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(activity,filedColour));
        }

        ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        EditText et_text = (EditText) view.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(activity));
        et_text.addTextChangedListener(new FormTextWatcher(activity, et_text));
        // A Scroller, a visible vertical scrollbar and ScrollingMovementMethod together let the
        // box scroll its own content once the text is taller than the view.
        et_text.setScroller(new Scroller(activity));
        et_text.setVerticalScrollBarEnabled(true);
        et_text.setMovementMethod(new ScrollingMovementMethod());


      // While a finger is on the box, the parent is asked not to intercept touches, so a scrolling
      // container around the form does not take over vertical drags meant for the text.
      et_text.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view.getId() == R.id.et_text) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits, so ACTION_UP is matched however the
                // event was encoded.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // On finger lift the parent may intercept again, so dragging elsewhere
                        // scrolls the whole form as usual.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles it
            // normally (cursor placement, focus, its own scrolling).
            return false;
        }
    });

        ll.addView(view);

        return et_text;
    }

    /**
     * Drop-down field shown as an EditText: a tap opens a list dialog built from the model's
     * option list, and the chosen item becomes the field text.
     */
    public static EditText setSpinnerFiledAttributes(final BaseActivity parent, LinearLayout ll, View view,
                                                     final FormFieldsModel model, String filedColour, String fontColour) {



        final TextView tv_placeHolder = (TextView) view.findViewById(R.id.tv_pholder);
        tv_placeHolder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_placeHolder.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(parent,fontColour));
        } else {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(parent,filedColour));
        }

        ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);
        final EditText et_text = (EditText) view.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        et_text.addTextChangedListener(new FormTextWatcher(parent, et_text));
        // The title passed to the dialog is the same placeholder text shown as the field label, so
        // the list is headed by the field's name.
        et_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FormUtils.showSpinnerDialog(parent, et_text,FormUtils.getPlaceHolderText(model), model.getFieldOptionList());
            }
        });
        ll.addView(view);

        return et_text;
    }

    /**
     * Time field: tapping the EditText opens a time picker whose result is written back as 12-hour
     * text, which the attached FormTextWatcher then sees as a normal text change.
     */
    public static EditText setTimeFiledAttributes(final BaseActivity parent, LinearLayout ll, View view,
                                                  FormFieldsModel model, String filedColour, String fontColour) {


        final TextView tv_placeHolder = (TextView) view.findViewById(R.id.tv_pholder);
        tv_placeHolder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_placeHolder.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(parent,fontColour));
        } else {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(parent,filedColour));
        }

        ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);
        final EditText et_text = (EditText) view.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        et_text.addTextChangedListener(new FormTextWatcher(parent, et_text));

        et_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormUtils.showTimePickerDialog(parent,et_text);
            }
        });

        ll.addView(view);

        return et_text;
    }

    /**
     * Date field: tapping the EditText opens a date picker seeded with today, and the picked date
     * is written back as month/day/year text.
     */
    public static EditText setDateFiledAttributes(final BaseActivity parent, LinearLayout ll, View view,
                                                  FormFieldsModel model, String filedColour, String fontColour) {


        final TextView tv_placeHolder = (TextView) view.findViewById(R.id.tv_pholder);
        tv_placeHolder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_placeHolder.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(parent,fontColour));
        } else {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(parent, filedColour));
        }

        ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);
        final EditText et_text = (EditText) view.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        et_text.addTextChangedListener(new FormTextWatcher(parent, et_text));
        et_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormUtils.showDateDialog(parent, et_text);
            }
        });
        ll.addView(view);

        return et_text;
    }


    /**
     * Shows the options as a single-choice list dialog; picking one sets the EditText's text and
     * the dialog closes without any extra buttons.
     */
    private static void showSpinnerDialog(final BaseActivity activity, final EditText et, String title, final List<String> spinnerList) {

        // A null or empty list shows a snackbar anchored on the field instead of an empty dialog.
        if (spinnerList != null && spinnerList.size() > 0) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header layout is inflated with a null parent because it is handed to the builder
            // as a custom title rather than attached to a view tree here.
            View view = inflater.inflate(R.layout.layout_include_dialog_header, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_alert_dialog_title);
            tv_title.setText(title);
            tv_title.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
            alertDialog.setCustomTitle(view);

            // The adapter is final so the click listener can look up the tapped row with
            // adapter.getItem(index), where index is the position in spinnerList.
            final SpinnerAdapter adapter = new SpinnerAdapter(activity, 100, spinnerList);
            alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    String value = adapter.getItem(index);
                    et.setText("" + value);
                }
            });


            alertDialog.show();

        } else {
            Validations.setSnackBar(activity, et, "No List Available.");
        }
    }

    /**
     * Radio field: one RadioButton per option is added to rg_form, in list order; with a null or
     * empty option list the group stays empty but the row is still added to the form.
     */
    public static RadioGroup setRadioGroupFiledAttributes(final BaseActivity activity, LinearLayout ll, View view,
                                                          FormFieldsModel model, String filedColour, String fontColour) {


        final TextView tv_placeHolder = (TextView) view.findViewById(R.id.tv_pholder);
        tv_placeHolder.setTypeface(FontFamily.setArialTypeface(activity));
        tv_placeHolder.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(activity,fontColour));
        } else {
            tv_placeHolder.setTextColor(FormUtils.getTextColor(activity,filedColour));
        }

        ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        RadioGroup rg_form = (RadioGroup) view.findViewById(R.id.rg_form);

        if (model.getFieldOptionList() != null && model.getFieldOptionList().size() > 0) {

            for (int i = 0; i < model.getFieldOptionList().size(); i++) {

                String radioText = model.getFieldOptionList().get(i);

                final RadioButton radioButton = new RadioButton(activity);
                radioButton.setText("" + radioText);
                // setButtonTintList needs API 21 (LOLLIPOP), so on older devices the buttons keep
                // their default tint and only the text colour changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButton.setButtonTintList(FormUtils.setRadioButtonColor(FormUtils.getTextColor(activity,fontColour)));
                }
                radioButton.setTypeface(FontFamily.setArialTypeface(activity));
                // Button text and tint use fontColour directly, with no fallback to filedColour as
                // the label has; a string that fails to parse gives white.
                radioButton.setTextColor(FormUtils.getTextColor(activity,fontColour));
                // Each button's id is its option index, so for options A, B, C the ids are 0, 1, 2
                // and getCheckedRadioButtonId returns the index of the picked option.
                radioButton.setId(i);
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rg_form.addView(radioButton, rprms);
            }
        }
        ll.addView(view);


        return rg_form;
    }


    /**
     * Check box field: the placeholder text becomes the check box's own label, since this layout
     * has no separate label view.
     */
    public static CheckBox setCheckBoxFiledAttributes(final BaseActivity activity, LinearLayout ll, View view,
                                                      FormFieldsModel model, String filedColour, String fontColour) {


        final CheckBox cb_form = (CheckBox) view.findViewById(R.id.cb_form);
        cb_form.setTypeface(FontFamily.setArialTypeface(activity));
        cb_form.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(fontColour)) {
            cb_form.setTextColor(FormUtils.getTextColor(activity,fontColour));
        } else {
            cb_form.setTextColor(FormUtils.getTextColor(activity,filedColour));
        }

        // The tint always comes from fontColour, even when the label text fell back to filedColour
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cb_form.setButtonTintList(FormUtils.setRadioButtonColor(FormUtils.getTextColor(activity,fontColour)));
        }
        ll.addView(view);

        return cb_form;
    }


    /**
     * Inflates the submit row, styles the button and privacy link from the form-level colours,
     * adds it to ll and returns the button so the caller can attach the submit action.
     */
    public static Button setSubmitButtonAttributes(final BaseActivity parent, LinearLayout ll, LayoutInflater inflater,
                                                   final FormsModel model) {


        View view = inflater.inflate(R.layout.layout_form_submit_button, null);
        final Button btn_form_submission = (Button) view.findViewById(R.id.btn_form_submission);
        btn_form_submission.setTypeface(FontFamily.setArialTypeface(parent));
        btn_form_submission.setTextColor(FormUtils.getTextColor(parent,model.getFormButtonTextColor()));
        // The border drawable is tinted with a colour filter built from the form's button
        // background colour, then set as the button background.
        Drawable drawable = Utils.getDrawable(parent, R.drawable.border_login_btn);
        drawable.setColorFilter(CustomToolbar.getDrawableColor(FormUtils.getTextColor(parent,model.getFormButtonBgColor())));
        btn_form_submission.setText(FormUtils.getButtonText(model));
        btn_form_submission.setBackground(drawable);


        TextView tvFormPrivacy = (TextView) view.findViewById(R.id.tv_form_privacy);
        tvFormPrivacy.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tvFormPrivacy.setTextColor(FormUtils.getTextColor(parent,model.getFormTitleColor()));
        // Tapping the privacy text opens a full-screen dialog showing the form's privacy text.
        tvFormPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(parent,model);
            }
        });

        ll.addView(view);

        return btn_form_submission;
    }


    /**
     * The picker opens at the current hour and minute in 12-hour mode (the last argument false),
     * using the app's picker style.
     */
    private static void showTimePickerDialog(BaseActivity activity, final EditText editText) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, R.style.time_date_picker_dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

                // The chosen time is turned into a 12-hour string by parsing it as 24-hour text
                // and formatting it again; for hourOfDay 14 and minutes 5, "14:5" parses with
                // "H:mm" and formats with "h:mma" as "2:05PM" in an English locale.
                String Time =  ( "" + hourOfDay + ":" + minutes);
                SimpleDateFormat formatter = new SimpleDateFormat("H:mm");
                Date date = null;
                try {
                    date = formatter.parse(Time);
                    SimpleDateFormat _12HourFormat = new SimpleDateFormat("h:mma");
                    String AmPmTime = _12HourFormat.format(date);
                    editText.setText("" + AmPmTime);

                } catch (ParseException e) {
                     // If parsing fails, the raw 24-hour text is written instead, so the field is
                     // never left unchanged after a pick.
                     e.printStackTrace();
                     editText.setText("" + Time);
                }
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * The picker starts on today's date, and the selection is written with no zero padding.
     */
    private static void showDateDialog(final BaseActivity activity, final EditText et) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.time_date_picker_dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so 1 is added; monthOfYear 0 is written as 1 and
                // monthOfYear 11 as 12.
                int month = monthOfYear + 1;
                String dateString = month + "/" + dayOfMonth + "/" + year;
                et.setText("" + dateString);
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Wraps one colour in a single-entry ColorStateList, used as the button tint for radio buttons
     * and check boxes.
     */
    private static ColorStateList setRadioButtonColor(int color) {
        int[][] states = new int[][]{
                new int[]{color},
        };
        int[] colors = new int[]{color};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Returns the field's placeholder, or an empty string when it is null or empty, so labels
     * never show the text null.
     */
    public static String getPlaceHolderText(FormFieldsModel model){

        return  !Utils.isValueNullOrEmpty(model.getFiledPHolder()) ? model.getFiledPHolder() :"";
    }

    /**
     * Falls back to the label Submit when the form gives no button text.
     */
    private static String getButtonText(FormsModel model){

        return  !Utils.isValueNullOrEmpty(model.getFormBtnText()) ? model.getFormBtnText() :"Submit";
    }


    /**
     * Marks a field as invalid: moves focus to it and swaps in the highlighted border background.
     */
    public  static  void focusError(Context context , EditText et_form){

        et_form.requestFocus();
        et_form.setBackground(Utils.getDrawable(context, R.drawable.border_et_form_select));
        // Setting a background can replace the view's padding with the drawable's, so the
        // horizontal padding is applied again after the swap and the vertical padding is set to
        // zero.
        et_form.setPadding(Utils.getDimen(context, R.dimen.et_left_padding), 0,Utils.getDimen(context, R.dimen.et_left_padding),0);
    }

    /**
     * Undoes focusError by restoring the default border; it takes any View and does not move
     * focus.
     */
    public static void RemoveFocusError(Context context , View et_form){

        et_form.setBackground(Utils.getDrawable(context, R.drawable.border_et_form_default));
        et_form.setPadding(Utils.getDimen(context, R.dimen.et_left_padding),0,Utils.getDimen(context, R.dimen.et_left_padding),0);

    }

    /**
     * Parses a colour string such as "#FF0000" (opaque red, 0xFFFF0000) with Color.parseColor.
     */
    public static int getTextColor(Context activity,String colourString){
        int color = 0;
        try{
            color = Color.parseColor(colourString);
        }catch (Exception e){
            // Any exception, including a null or unparseable string, yields the app's white colour
            // instead of failing.
            color = Utils.getColor(activity,R.color.white);
        }
        return color ;
    }

    /**
     * Full-screen, cancelable dialog with a fixed "Privacy Policy" header and the form's privacy
     * text, closed by its cancel icon, the back key or a touch outside.
     */
    private static  void showPrivacyDialog(final BaseActivity activity , FormsModel model){
        final Dialog dialog;
        dialog = new Dialog(activity);
        // The window animation is set on the window attributes before the content is set and the
        // dialog is shown, so it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_share_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms_privacy);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The window is stretched to fill the screen, and its background made transparent so only
        // the layout's own drawing shows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView tv_terms_header = (TextView) dialog.findViewById(R.id.tv_terms_header);
        tv_terms_header.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        tv_terms_header.setText("Privacy Policy");

        TextView tv_terms_content = (TextView) dialog.findViewById(R.id.tv_terms_content);
        tv_terms_content.setTypeface(FontFamily.setArialTypeface(activity));
        // With no privacy text, the content view keeps whatever the layout defines.
        if (!Utils.isValueNullOrEmpty(model.getFormPrivacy())) {
            tv_terms_content.setText("" + model.getFormPrivacy());
        }

        ImageView iv_terms_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_terms_dialog_cancel);
        iv_terms_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        dialog.show();

    }


    /**
     * Formats the current time with a two-digit month and day, a 12-hour hour and minute, and a
     * colon before the AM/PM marker.
     */
    public  static String getFormDateTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyy hh:mm:aa");

        return df.format(c.getTime());
    }



    /**
     * Builds one summary line as "\n" + title + " : " + content; for "Name" and "Ann" it returns
     * "\nName : Ann", so each line in the summary starts on a new line.
     */
    private static String concatinateContent(String title , String content){

        String  message  = "";
        // Content that is empty or only whitespace adds nothing, so unanswered fields are left out
        // of the summary.
        if(!content.trim().equals("")){
            message = "\n" + title + " : " +content;
        }
        return message;
    }

    /**
     * Shows a message dialog with one visible button labelled OK; the dialog is returned so the
     * caller can dismiss it itself.
     */
    public static Dialog showThanksDialog(final BaseActivity context, String title, String desc,final boolean isFromSplash) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        TextView tv_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_dialog_title.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        tv_dialog_title.setText("" + title);

        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(context));
        tv_dialog_content.setText("" + desc);

        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        btn_dialog_cancel.setText("OK");
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // After dismissing, a dialog raised from the splash flow opens HomeActivity with
                // CLEAR_TOP and finishes the current activity; otherwise it acts like the back
                // key. Closing the dialog by touching outside or by back skips this navigation.
                if(isFromSplash){
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    context.finish();
                }else {
                    context.onBackPressed();
                }
            }
        });
        // The layout's second button is hidden, leaving only the relabelled cancel button.
        Button btn_dialog_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        btn_dialog_ok.setVisibility(View.GONE);

        mDialog.show();
        return mDialog;
    }


    /**
     * Collects the answers in list order into one StringBuilder, appending a "\nkey : value" line
     * only for fields with a non-blank value.
     */
    public static StringBuilder getFromContent(List<FormViewModel> formViewModel){

            StringBuilder sb = new StringBuilder();

            for (FormViewModel model : formViewModel) {
                // The checks run in the order EditText, then RadioGroup, then CheckBox; the first
                // non-null control decides the type, and an entry with none of them adds nothing.
                if (model.getEditText() != null) {
                    sb.append(FormUtils.concatinateContent(model.getKey(), model.getEditText().getText().toString()));
                } else if (model.getRadioGroup() != null) {
                    RadioGroup rg = model.getRadioGroup();
                    int selectedId = rg.getCheckedRadioButtonId();
                    // -1 means no button is checked; the empty value then adds no line.
                    if (selectedId == -1) {
                        sb.append(FormUtils.concatinateContent(model.getKey(), ""));
                    } else {
                        // The checked id is resolved to its child position and then back to the
                        // child, so the text read is that of the checked button.
                        View radioButton = rg.findViewById(selectedId);
                        int idx = rg.indexOfChild(radioButton);
                        RadioButton r = (RadioButton) rg.getChildAt(idx);
                        String selectedtext = r.getText().toString();
                        sb.append(FormUtils.concatinateContent(model.getKey(), selectedtext));
                    }
                } else if (model.getCheckBox() != null) {
                    // A check box always yields a value, Yes or NO, so every check box field
                    // appears in the summary.
                    String checkBoxValue = model.getCheckBox().isChecked() ? "Yes" : "NO";
                    sb.append(FormUtils.concatinateContent(model.getKey(), checkBoxValue));
                }
            }
            return sb;
    }

}
