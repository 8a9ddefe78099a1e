/*
 * Loads one record from the Parse "Forms" class using the object id in the fragment arguments,
 * builds an input view for each of its fields, checks the required ones on submit and sends the
 * entered values as an email. onCreateView starts the query only when a network is available. Its
 * callback calls initializeTheViews, which calls setViewData once per field to add a view and
 * record a FormViewModel in viewList. The submit listener walks viewList in build order, and
 * sendTestEmail reads the same list through FormUtils.getFromContent, so viewList must be filled
 * before any submit. The isFromSplash flag decides how back navigation and the thank-you dialog
 * leave the screen.
 */
package com.melvedex.am.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.am.FormsWidgetActivity;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.mailer.BackgroundMail;
import com.melvedex.am.model.FormFieldsModel;
import com.melvedex.am.model.FormViewModel;
import com.melvedex.am.model.FormsModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.FormUtils;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class FormDetailFragment extends Fragment {

	private View view;
	private FormsWidgetActivity parent;
	public static final String TAG = "FormDetailFragment";
	private LinearLayout ll_main;
	private LayoutInflater mInflater;
	/**
	 * One entry per recognised field, in fieldList order. Both the submit validation and the mail
	 * body read it.
	 */
	private List<FormViewModel> viewList;
	private ImageView iv_action_back;
	/**
	 * Read from the "APP_PREF_FORM" shared preference. It is used by the back button and passed to
	 * the thank-you dialog.
	 */
	private boolean isFromSplash;

	/**
	 * Id of the Parse "Forms" row to load, taken from the "INTENT_KEY_OBJECT_ID" argument.
	 */
	private String objectId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a FormsWidgetActivity; any other host throws
		// ClassCastException here.
		parent = (FormsWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Forms", "Detail");
		Bundle extras = getArguments();
		// getArguments must be non-null, otherwise this line throws NullPointerException.
		objectId = extras.getString("INTENT_KEY_OBJECT_ID");
		isFromSplash = AppConfiguration.getSharedPrefBooleanData(parent,"APP_PREF_FORM");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_form_detail, container, false);
		CustomToolbar.setFormDetailToolbar(parent, view);
		iv_action_back = (ImageView) view.findViewById(R.id.iv_action_back);
		iv_action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(parent, v);
				// When set, the back button starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so
				// an existing HomeActivity in the task is brought forward and the activities above
				// it are removed, and then it finishes the host. Otherwise it behaves as a normal
				// back press.
				if(isFromSplash){
					Intent intent = new Intent(parent, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					parent.finish();
				}else{
					parent.onBackPressed();					
				}
			}
		});

		// Without a network, only the connect dialog is shown: no query runs and no progress
		// dialog appears, so the form stays empty.
		if (NetworkUtils.isNetworkAvailable(parent)) {
			// The progress dialog is dismissed in the query callback on both the success and the
			// failure path.
			Utils.showProgressDialog(parent, "", false);
			getEventDetailData();
		} else {
			NetworkUtils.showNetworkConnectDialog(parent, true);
		}

		return view;
	}

	/*
	 * Get the form details by object ID
	 */
	public void getEventDetailData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Forms");
		// done receives either the loaded object or an exception. Any exception, including an
		// unknown id, shows the network dialog instead of the form.
		query.getInBackground(objectId, new GetCallback<ParseObject>() {

			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					FormsModel model = new FormsModel(object);
					initializeTheViews(model);
				} else {
					NetworkUtils.showNetworkConnectDialog(parent, false);
				}
				Utils.hideProgressBar(parent);
			}
		});
	}

	/*
	 * Builds the form views from the model
	 */
	private void initializeTheViews(final FormsModel model) {
		mInflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reset on every build, so validation and mail content only see the widgets created in
		// this pass.
		viewList = new ArrayList<FormViewModel>();

		RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
		// If Color.parseColor rejects the stored background color string, the catch falls back to
		// black.
		try {
			rl_main.setBackgroundColor(Color.parseColor(model.getFormBgColor()));
		} catch (Exception e) {
			rl_main.setBackgroundColor(Utils.getColor(parent,R.color.black));
		}
		
		iv_action_back.setColorFilter(CustomToolbar.getDrawableColor(FormUtils.getTextColor(parent,model.getFormTitleColor())));

		TextView tv_form_title = (TextView) view.findViewById(R.id.tv_form_title);
		tv_form_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		tv_form_title.setTextColor(FormUtils.getTextColor(parent,model.getFormTitleColor()));
		tv_form_title.setText("" + model.getFormName());

		ll_main = (LinearLayout) view.findViewById(R.id.ll_form_main);
		
		// Form Description
		if (!Utils.isValueNullOrEmpty(model.getFormDescription())) {
			TextView textView = new TextView(parent); 
			textView.setTypeface(FontFamily.setArialTypeface(parent));
			textView.setTextColor(FormUtils.getTextColor(parent,model.getFormLabelColor()));
			textView.setText("" + model.getFormDescription());
			ll_main.addView(textView);
		}

		List<FormFieldsModel> fieldList = model.getFieldList();
		// With zero fields, no submit button or listener is created; only the title and the
		// optional description appear.
		if (fieldList.size() > 0) {
			for (FormFieldsModel modelFiled : fieldList) {
				setViewData(modelFiled, model.getFormTitleColor(), model.getFormLabelColor());
			}
			
			Button btn_submit_form = FormUtils.setSubmitButtonAttributes(parent,ll_main, mInflater, model);
			btn_submit_form.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.hideSoftKeyboard(parent, v);
					// Starts true, so a form with no required fields submits directly. The loop
					// stops at the first required field that fails and names its key in a snack
					// bar. For example, with a required empty text field A followed by a required
					// unchecked checkbox B, only A is reported.
					boolean isSubmit = true;
					for (FormViewModel viewModel : viewList) {
						// Each entry holds exactly one widget type, so this chain checks the
						// widget that was set. Entries that are not required are skipped.
						if (viewModel.isRequired() && viewModel.getEditText() != null) {
							isSubmit = validateEditTextForm(viewModel.getEditText());
							if (!isSubmit) {
								Validations.setSnackBar(parent, viewModel.getEditText(), "Please Enter " + viewModel.getKey());
								break;
							}
						} else if (viewModel.isRequired() && viewModel.getCheckBox() != null) {
							isSubmit = validateCheckboxForm(viewModel.getCheckBox());
							if (!isSubmit) {
								Validations.setSnackBar(parent, viewModel.getCheckBox(), "Please Select " + viewModel.getKey());
								break;
							}
						} else if (viewModel.isRequired() && viewModel.getRadioGroup() != null) {
							isSubmit = validateRadioGroupForm(viewModel.getRadioGroup());
							if (!isSubmit) {
								Validations.setSnackBar(parent, viewModel.getRadioGroup(),"Please Select " + viewModel.getKey());
								break;
							}
						}
					}
					if (isSubmit) {
						sendTestEmail(model);
					}
				}
			});
		}
		// The banner is shown whether or not the form has fields.
		BannerUtils.showBanner(parent, null, "Forms");
	}

	/**
	 * The recipient is the form's own email if one is set, otherwise a fixed address. The subject
	 * is the form name plus the timestamp from FormUtils. The body is the form name, a blank line,
	 * and the text FormUtils builds from viewList.
	 */
	private void sendTestEmail(final FormsModel model) {
		Utils.showProgressDialog(parent, "", false);
		
		String sendTo = "forms@mail.example";
		if(!Utils.isValueNullOrEmpty(model.getFormEmail())){
			sendTo = model.getFormEmail();
		}
		
		String dateTime = FormUtils.getFormDateTime();
		String subject = model.getFormName()+ " : New form completed "+dateTime;
		
		StringBuilder content = FormUtils.getFromContent(viewList);
		String bodyContent = model.getFormName()+"\n\n"+content.toString();
		BackgroundMail.newBuilder(parent)
					.withUsername("noreply@mail.example")
					.withPassword("YOUR_MAIL_PASSWORD")
					.withMailto(sendTo)
					.withSubject(subject)
					.withBody(bodyContent)
					.withOnSuccessCallback(new BackgroundMail.OnSuccessCallback() {
								// When the form has no thank-you message, "Submitted Successfully"
								// is shown instead. isFromSplash is passed on so the dialog can
								// leave the screen the same way as the back button.
								public void onSuccess() {
									Utils.hideProgressBar(parent);
									if(!Utils.isValueNullOrEmpty(model.getFormThankMsg())){
										FormUtils.showThanksDialog(parent,model.getFormName(),model.getFormThankMsg(),isFromSplash);		
									}else{
										FormUtils.showThanksDialog(parent,model.getFormName(),"Submitted Successfully",isFromSplash);
									}
								}
					}).withOnFailCallback(new BackgroundMail.OnFailCallback() {
								public void onFail() {
									// On failure, the snack bar is anchored to the fragment's root
									// view and the user stays on the filled form.
									Validations.setSnackBar(parent, view, "Form submission Failed!");
									Utils.hideProgressBar(parent);
								}
					}).send();

	}

	private void setViewData(FormFieldsModel formModel, String titleColor, String labelColor) {
		// Java throws NullPointerException when switching on a null String. Unrecognised names
		// fall to the default case and add nothing to viewList, so they get neither validation nor
		// mail content.
		switch (formModel.getFiledName()) {
		case "Text":
			// Inflated with a null root. The layout is then handed together with ll_main to
			// FormUtils, which returns the input widget that this entry tracks.
			LinearLayout textLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_text_field, null);
			EditText etText = FormUtils.setTextFiledAttributes(parent, ll_main, textLayout,formModel,titleColor,labelColor);
			etText.setInputType(InputType.TYPE_CLASS_TEXT);
			FormViewModel viewModelText = new FormViewModel();
			viewModelText.setEditText(etText);
			viewModelText.setRequired(formModel.getFiledRequired());
			viewModelText.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelText);
			break;
		case "Phone":
			LinearLayout phoneLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_text_field, null);
			EditText etPhone = FormUtils.setTextFiledAttributes(parent, ll_main, phoneLayout,formModel,titleColor,labelColor);
			// Phone fields use TYPE_CLASS_NUMBER, which brings up the numeric keyboard.
			etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
			FormViewModel viewModelPhone = new FormViewModel();
			viewModelPhone.setRequired(formModel.getFiledRequired());
			viewModelPhone.setEditText(etPhone);
			viewModelPhone.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelPhone);
			break;
		case "Email":
			LinearLayout emailLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_text_field, null);
			EditText etEmail = FormUtils.setTextFiledAttributes(parent, ll_main, emailLayout,formModel,titleColor,labelColor);
			etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			FormViewModel viewModelEmail = new FormViewModel();
			viewModelEmail.setRequired(formModel.getFiledRequired());
			viewModelEmail.setEditText(etEmail);
			viewModelEmail.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelEmail);
			break;
		// Multi-line, Time, Date and DropDownList fields are all tracked through the EditText that
		// FormUtils returns. They are therefore validated like text: empty text fails.
		case "Multi-line Text":
			LinearLayout textMultiLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_multi_text_field, null);
			EditText etMultiText = FormUtils.setMultiTextFiledAttributes(parent, ll_main, textMultiLayout,formModel,titleColor,labelColor);
			FormViewModel viewModelMultiText = new FormViewModel();
			viewModelMultiText.setRequired(formModel.getFiledRequired());
			viewModelMultiText.setEditText(etMultiText);
			viewModelMultiText.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelMultiText);
			break;
		case "Time":
			LinearLayout timeLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_time_field, null);
			EditText etTime = FormUtils.setTimeFiledAttributes(parent, ll_main, timeLayout,formModel,titleColor,labelColor);
			FormViewModel viewModelTime = new FormViewModel();
			viewModelTime.setRequired(formModel.getFiledRequired());
			viewModelTime.setEditText(etTime);
			viewModelTime.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelTime);
			break;
		case "Date":
			LinearLayout dateLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_date_field, null);
			EditText etDate = FormUtils.setDateFiledAttributes(parent, ll_main, dateLayout,formModel,titleColor,labelColor);
			FormViewModel viewModelDate = new FormViewModel();
			viewModelDate.setRequired(formModel.getFiledRequired());
			viewModelDate.setEditText(etDate);
			viewModelDate.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelDate);
			break;
		case "DropDownList":
			LinearLayout dropDownLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_spinner_field, null);
			EditText etSpinner = FormUtils.setSpinnerFiledAttributes(parent, ll_main, dropDownLayout,formModel,titleColor,labelColor);
			FormViewModel viewModelSpinner = new FormViewModel();
			viewModelSpinner.setRequired(formModel.getFiledRequired());
			viewModelSpinner.setEditText(etSpinner);
			viewModelSpinner.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelSpinner);
			break;
		case "CheckBox":
			LinearLayout checkBoxLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_checkbox_field, null);
			// Checkbox entries store a CheckBox instead of an EditText, so the submit check uses
			// isChecked.
			CheckBox cbCheckBox = FormUtils.setCheckBoxFiledAttributes(parent,ll_main, checkBoxLayout,formModel,titleColor,labelColor);
			FormViewModel viewModelCheckBox = new FormViewModel();
			viewModelCheckBox.setRequired(formModel.getFiledRequired());
			viewModelCheckBox.setCheckBox(cbCheckBox);
			viewModelCheckBox.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelCheckBox);
			break;
		case "RadioButton":
			LinearLayout rbLayout = (LinearLayout) mInflater.inflate(R.layout.layout_form_radiobutton_field, null);
			// Radio entries store the RadioGroup, and the submit check tests whether any of its
			// buttons is checked.
			RadioGroup cbRadioGroup = FormUtils.setRadioGroupFiledAttributes(parent,ll_main, rbLayout,formModel,titleColor,labelColor);
			FormViewModel viewModelRadioGroup = new FormViewModel();
			viewModelRadioGroup.setRequired(formModel.getFiledRequired());
			viewModelRadioGroup.setRadioGroup(cbRadioGroup);
			viewModelRadioGroup.setKey(FormUtils.getPlaceHolderText(formModel));
			viewList.add(viewModelRadioGroup);
			break;

		default:
			break;
		}
	}

	
	private boolean validateEditTextForm(EditText editText) {
		// Only exactly empty text fails; whitespace such as "  " passes. On failure,
		// FormUtils.focusError is applied to the field before the snack bar appears.
		if (editText.getText().toString().equalsIgnoreCase("")) {
			FormUtils.focusError(parent, editText);
			return false;
		} else {
			return true;
		}
	}

	private boolean validateCheckboxForm(CheckBox checkBox) {
		return checkBox.isChecked();
	}

	private boolean validateRadioGroupForm(RadioGroup radioGroup) {
		// getCheckedRadioButtonId returns -1 when no button in the group is checked.
		return radioGroup.getCheckedRadioButtonId() != -1;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with exitSession in onStop, using the same two labels.
		FlurrySDK.enterSession(parent, "Forms", "Detail");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Forms", "Detail");
	}

}
