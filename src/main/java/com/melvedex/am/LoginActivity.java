/*
 * Runs the sign-in screen. It prefills remembered credentials from a private preferences file and
 * checks the two fields on a button press. Only if they pass does it send them through JSONTaskNew
 * as an encoded GET request. The reply arrives in runJSONResult, which saves the user name, keeps
 * or drops the password according to the checkbox, and opens AppListActivity with profile values
 * from the response. loginUser opens a progress dialog that only runJSONResult closes. The skip
 * link instead clears the design id, logs the Parse user out and returns to SplashActivity.
 */
package com.melvedex.am;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.service.ApiConstants;
import com.melvedex.am.service.JSONActivity;
import com.melvedex.am.service.JSONTaskNew;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.ParseSdkConfig;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.LoginTextWatcher;
import com.melvedex.am.validation.Validations;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements JSONActivity {
    String TAG = LoginActivity.class.getSimpleName();
    private EditText et_user_name;
    private EditText et_password;
    private CheckBox cb_login;
    private Button btn_log_in;
    /**
     * Filled in navigateToAppListScreen; a key the response lacks leaves the earlier value (null
     * on a first login), and that value still goes into the intent.
     */
    private String firstName, lastName, icon, sessionToken;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        CustomToolbar.setTranslateStatusBar(LoginActivity.this);
        Log.d(TAG, "onCreate: ");

        // The same file is read here to prefill the form and written in runJSONResult after a
        // successful login.
        mPreferences = getApplicationContext().getSharedPreferences("LOGIN_PREFERNCE", MODE_PRIVATE);
        TextView tv_login_header = (TextView) findViewById(R.id.tv_login_header);
        tv_login_header.setTypeface(FontFamily.setRobotoRegularTypeface(LoginActivity.this));

        final LinearLayout ll_user_name = (LinearLayout) findViewById(R.id.ll_user_name);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_name.setTypeface(FontFamily.setRobotoRegularTypeface(LoginActivity.this));
        // Each watcher gets the layout around its field, the same layout validateLoginFields marks
        // when that field fails.
        et_user_name.addTextChangedListener(new LoginTextWatcher(this, ll_user_name));
        final LinearLayout ll_password = (LinearLayout) findViewById(R.id.ll_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setTypeface(FontFamily.setRobotoRegularTypeface(LoginActivity.this));
        et_password.addTextChangedListener(new LoginTextWatcher(this, ll_password));
        cb_login = (CheckBox) findViewById(R.id.cb_login);
        cb_login.setTypeface(FontFamily.setRobotoRegularTypeface(LoginActivity.this));

        String strUserName = mPreferences.getString("userName", "");
        String strPasaword = mPreferences.getString("Password", "");
        // Prefill needs the remember flag and both stored strings non-empty. After a login with
        // the box unchecked, the name is stored but the password is not, so the form stays blank.
        if(mPreferences.getBoolean("isChecked", false) &&
                !strUserName.equals("") && !strPasaword.equals("")){
            cb_login.setChecked(true);
            et_user_name.setText(strUserName);
            et_password.setText(strPasaword);
        }

        btn_log_in = (Button) findViewById(R.id.btn_log_in);
        btn_log_in.setTypeface(FontFamily.setRobotoRegularTypeface(LoginActivity.this));
        btn_log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every press, before validation, whether or not a
                // request follows.
                Utils.hideSoftKeyboard(LoginActivity.this, v);

                if (validateLoginFields(ll_user_name, ll_password))
                    loginUser(et_user_name.getText().toString(), et_password.getText().toString());
            }
        });


        TextView tv_login_skip = (TextView) findViewById(R.id.tv_login_skip);
        tv_login_skip.setTypeface(FontFamily.setRobotoRegularTypeface(LoginActivity.this), Typeface.BOLD);
        tv_login_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same reset as MainActivity: the design id is cleared and Parse is initialised
                // with the app id before logOut. Then the splash screen opens and this activity
                // finishes.
                AppConfiguration.setSharedPrefStringData(LoginActivity.this, "DESIGN_ID_PREFERENCE", "");
                ParseSdkConfig.initializeParseSDK(LoginActivity.this, Utils.getStrings(LoginActivity.this, R.string.APP_ID));
                ParseUser.logOut();
                Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Starts the request and returns at once; the result comes back in runJSONResult under
     * REST_LOGIN_CODE.
     */
    private void loginUser(String email, String password) {
        Utils.showProgressDialog(LoginActivity.this, "", false);
        String header_value = Utils.getStrings(LoginActivity.this, R.string.MASTER_APP_ID);
        String url = String.format(Utils.getStrings(LoginActivity.this, R.string.SERVER_URL) + ApiConstants.REST_LOGIN, encodeQueryValue(email), encodeQueryValue(password));
        JSONTaskNew goalsTask = new JSONTaskNew(LoginActivity.this);
        goalsTask.setMethod(JSONTaskNew.METHOD.GET);
        goalsTask.setHeader("X-Parse-Application-Id", header_value);
        goalsTask.setCode(ApiConstants.REST_LOGIN_CODE);
        goalsTask.setServerUrl(url);
        goalsTask.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
        // Milliseconds, so 10 seconds to connect.
        goalsTask.setConnectTimeout(10000);
        goalsTask.execute();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the raw-text fallback is not
     * expected to run.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void runJSONResult(int requestCode, Object jsonObject) {
        if (requestCode == ApiConstants.REST_LOGIN_CODE) {
            // A null result means the request failed; any non-null result counts as a successful
            // login.
            if (jsonObject != null) {
                SharedPreferences.Editor editor = mPreferences.edit();
                // Stores the field text as it stands when the reply arrives; the name is kept
                // whether or not the box is ticked.
                editor.putString("userName", et_user_name.getText().toString());
                if (cb_login.isChecked()) {
                    editor.putString("Password", et_password.getText().toString());
                    editor.putBoolean("isChecked", true);
                } else {
                    // Removing the password makes the prefill check in onCreate fail on the next
                    // launch.
                    editor.remove("Password");
                    editor.putBoolean("isChecked", false);
                }

                // apply updates the in-memory values at once and writes to disk in the background.
                editor.apply();
                // The result is cast to JSONObject, so this path expects an object reply.
                navigateToAppListScreen((JSONObject) jsonObject);

            } else {
                Validations.setSnackBar(LoginActivity.this, btn_log_in, "Login Failed.");
            }


        }
        // Runs for any request code and closes the dialog that loginUser opened.
        Utils.hideProgressBar(LoginActivity.this);
    }

    private void navigateToAppListScreen(JSONObject jsonObject) {
        try {

            // Checking has first keeps getString from throwing on a missing key.
            if (jsonObject.has("icon")) {
                icon = jsonObject.getString("icon");
            }
            if (jsonObject.has("firstname")) {
                firstName = jsonObject.getString("firstname");
            }
            if (jsonObject.has("lastname")) {
                lastName = jsonObject.getString("lastname");
            }
            if (jsonObject.has("sessionToken")) {
                sessionToken = jsonObject.getString("sessionToken");
            }

            // Unlike the skip path, this activity is not finished here.
            Intent intent = new Intent(LoginActivity.this, AppListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("INTENT_USER_ICON", icon);
            intent.putExtra("INTENT_FIRST_NAME", firstName);
            intent.putExtra("INTENT_LAST_NAME", lastName);
            intent.putExtra("INTENT_SESSION_TOKEN", sessionToken);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validations returns one code per call. Going by the messages, 6 means an empty user name, 7
     * a bad email and 8 an empty password. Each case marks its field and shows a snackbar; any
     * other code leaves the result true, so at most one error shows per press.
     */
    private Boolean validateLoginFields(LinearLayout ll_user_name, LinearLayout ll_password) {
        Boolean result = true;
        switch (Validations.validateLoginFields(et_user_name.getText().toString(), et_password.getText().toString())) {

            case 6:
                Validations.logInFocusError(LoginActivity.this, ll_user_name);
                Validations.setSnackBar(LoginActivity.this, et_user_name, "Please enter UserName");
                result = false;
                break;

            case 7:
                Validations.logInFocusError(LoginActivity.this, ll_user_name);
                Validations.setSnackBar(LoginActivity.this, et_user_name, "Please enter Valid Email Id");
                result = false;
                break;
            case 8:
                Validations.logInFocusError(LoginActivity.this, ll_password);
                Validations.setSnackBar(LoginActivity.this, et_password, "Please enter Password");
                result = false;
                break;


        }

        return result;
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        // Acts only on release and move events while an EditText outside android.webkit has focus.
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the parent coordinates that getLeft and getTop
            // use. With the field at screen x 100 and left 20, a raw x of 50 gives 50 + 20 - 100 =
            // -30, which is left of 20, so the keyboard hides.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                Utils.hideSoftKeyPad(LoginActivity.this);
        }
        // The event is always passed on, so the touch still reaches its target.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }


}
