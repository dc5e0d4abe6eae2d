/*
 * Signs a user in, either with a password through RequestHandler or with a Google account through
 * a social-login web service, then fetches the user's role and opens MenuActivity. onCreate reads
 * app settings from the appinfo asset and web app settings from preferences, and uses them to show
 * or hide the sign-up row and the form fields. On the password path, performLogin sends the
 * credentials, the "logIn" reply stores the session token, and fetchUsersRole follows. On the
 * Google path, sendSocialLogin posts the account, its reply stores the token, and fetchBuildInfo
 * and then fetchUsersRole follow. Each step hands on to the next only through the flag its reply
 * carries, the token kept in preferences, the socialLogin field and one shared progress dialog.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import ai.qik.AppActivity;
import ai.qik.api.RequestHandler;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.net.ApiClient;
import ai.qik.net.ParseCache;
import ai.qik.net.ResultCallback;

/**
 * Implements both result callbacks. The Object overload of onResult gets RequestHandler replies
 * ("logIn", "BuildInfo"), and the String overload gets ApiClient replies ("logInWithFB",
 * "UsersRole"). The flag passed with each request picks the branch.
 */
@SuppressWarnings("ALL")
public class LoginAct extends AppActivity implements ResultCallback, WebComponent , ai.qik.api.ResultCallback {

    private ImageView facebookImage;
    private TextView signUpView;
    private TextView forgotPasswordView;
    private LinearLayout formLayout, signUpLayout;
    private TextView orLoginView;
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private SignInButton googleSignInButton;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;

    /**
     * Checked before each of the four request methods sends anything; with no network, each of
     * them shows only a no-internet toast.
     */
    private AppHelper connectionChecker;
    /**
     * One non-cancellable dialog shared by every request: the request methods show it, and the
     * reply handlers and catch blocks dismiss it.
     */
    private AlertDialog progressDialog;


    private String pendingUsername = "";
    private String pendingPassword = "";
    final Collection<String> facebookPermissions = Arrays.asList("public_profile","email");
    /**
     * Parsed from the appinfo asset in onCreate; fetchBuildInfo reads its objectId.
     */
    private JSONObject appInfo;
    /**
     * Parsed from the wAppInfo preference; onCreate reads accessType from it, while fetchUsersRole
     * parses the same preference again on its own.
     */
    private JSONObject wAppInfo;
    // True while a Google sign-in goes on from its social-login reply; the login button clears it.
    boolean socialLogin;

    /**
     * Built in onCreate; its sign-in intent is launched with request code 102, which is the code
     * onActivityResult matches for a Google result.
     */
    GoogleSignInClient googleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.act_login);
            connectionChecker = new AppHelper(getApplicationContext());

            progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);

            // Initialized here because onActivityResult hands every result whose code is not 102
            // to ParseFacebookUtils.
            ParseFacebookUtils.initialize(context);

            //app settings (objectId) read from the appinfo asset
            appInfo = new JSONObject(readAppInfo());

            //web app info stored in the preferences (baseurl, appname, accessType)
            wAppInfo = new JSONObject(prefs.getString("wAppInfo", ""));

            // Must run before the lines below, because every view field is null until it is bound
            // here.
            bindViews();

            // accessType decides the sign-up row: "private" hides it, "public" shows it, and any
            // other value keeps the layout default and shows an error toast. A missing key throws,
            // and the catch at the end of onCreate handles it.
            if (wAppInfo.getString("accessType").equals("private")) {
                signUpLayout.setVisibility(View.GONE);

            } else if (wAppInfo.getString("accessType").equals("public")) {
                signUpLayout.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }

            // Each branch compares the literal "username-psw" with a string resource, so the first
            // resource that holds that text picks the form: email with password, plain username
            // with password, 10-digit phone with password, or 10-digit phone alone. If none holds
            // it, the fields keep their layout visibility. performLogin walks the same chain, so
            // its validation matches the form shown.
            if ("username-psw".equals(getString(R.string.email_psw))) {
                usernameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);

                usernameField.setHint(getString(R.string.hint_email));
                usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                loginButton.setVisibility(View.VISIBLE);

            } else if ("username-psw".equals(getString(R.string.un_psw))) {
                usernameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);

                usernameField.setHint(getString(R.string.hint_un));
                usernameField.setInputType(InputType.TYPE_CLASS_TEXT);
                loginButton.setVisibility(View.VISIBLE);

            } else if ("username-psw".equals(getString(R.string.phone_psw))) {
                usernameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);

                usernameField.setHint(getString(R.string.hint_mob_num));
                usernameField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Caps the field at 10 characters; setFilters replaces any filters the field
                // already had.
                usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                loginButton.setVisibility(View.VISIBLE);

            } else if ("username-psw".equals(getString(R.string.phone_otp))) {
                // Only the username row is made visible in this branch; the password row keeps its
                // layout visibility.
                usernameLayout.setVisibility(View.VISIBLE);

                usernameField.setHint(getString(R.string.hint_mob_num));
                usernameField.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                loginButton.setVisibility(View.VISIBLE);

            } else if ("username-psw".equals(getString(R.string.disabled))) {

            }

            loginButton.setOnClickListener(new LoginButtonListener(LoginAct.this));

            signUpView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent signUpIntent = new Intent(LoginAct.this, SignUpAct.class);
                    startActivity(signUpIntent);
                }
            });

            forgotPasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), "in progress", Toast.LENGTH_SHORT).show();
                }
            });

            //This is for Google sign In

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.tocken))
                    .requestServerAuthCode(getString(R.string.tocken))
                    .build();

            googleSignInClient = GoogleSignIn.getClient(this, gso);

            googleSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 102 is the request code onActivityResult tests to recognize the Google
                    // sign-in result.
                    startActivityForResult(googleSignInClient.getSignInIntent(), 102);
                }
            });

        } catch (Exception e) {
            // Any failure above, such as unreadable app info or a missing key, ends setup here
            // with an error toast. Views after the failing line keep their layout defaults, and
            // their listeners stay unset.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //log in with the entered credentials
    private void performLogin() {
        // In the email and username forms, both fields are trimmed and checked in order, and the
        // first failed check shows its toast and stops there. Only a full pass shows the dialog
        // and calls RequestHandler.logIn with flag "logIn", whose reply comes to onResult(Object,
        // String). The phone and disabled forms only show an in-progress toast.
        try {
            if (connectionChecker.isNetworkAvailable()) {

                if ("username-psw".equals(getString(R.string.email_psw))) {
                    String email = usernameField.getText().toString().trim();
                    String psw = passwordField.getText().toString().trim();

                    // Example: " a@b " trims to "a@b", which fails isValidEmail, so the
                    // invalid-email toast shows and no request is sent.
                    if (email.isEmpty()) {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_email_required), Toast.LENGTH_SHORT).show();
                    } else if (!isValidEmail(email)) {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_inv_email), Toast.LENGTH_SHORT).show();
                    } else if (psw.isEmpty()) {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_psw_required), Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.show();
                        RequestHandler requestHandler = new RequestHandler();
                        requestHandler.listener = LoginAct.this;
                        Log.d("*==LoginAct", "I/P logIn= email= *==" + email);
                        requestHandler.logIn(email, psw, "logIn");
                    }

                } else if ("username-psw".equals(getString(R.string.un_psw))) {
                    String user = usernameField.getText().toString().trim();
                    String psw = passwordField.getText().toString().trim();

                    if (user.isEmpty()) {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_un_required), Toast.LENGTH_SHORT).show();
                    } else if (psw.isEmpty()) {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_psw_required), Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.show();
                        RequestHandler requestHandler = new RequestHandler();
                        requestHandler.listener = LoginAct.this;
                        Log.d("*==LoginAct", "I/P logIn= user= *==" + user);
                        requestHandler.logIn(user, psw, "logIn");
                    }

                } else if ("username-psw".equals(getString(R.string.phone_psw))) {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_inprogress), Toast.LENGTH_SHORT).show();

                } else if ("username-psw".equals(getString(R.string.phone_otp))) {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_inprogress), Toast.LENGTH_SHORT).show();

                } else if ("username-psw".equals(getString(R.string.disabled))) {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_inprogress), Toast.LENGTH_SHORT).show();

                }
            } else {
                //if No Network then show the failure message of No Internet Connection
                Toast.makeText(LoginAct.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An exception after show() would otherwise leave the non-cancellable dialog on
            // screen.
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }


    //Callback method for get the Object
    @Override
    public void onResult(Object result, String flag) {

        // Flags are compared ignoring case. Any flag other than "logIn" or "BuildInfo" is ignored,
        // and the dialog is left as it is.
        if (flag.equalsIgnoreCase("logIn")) {
            //Call the api to get logedin user role
            try {
                // Dismissed first, so that the dialog fetchUsersRole shows stays up for its request.
                progressDialog.dismiss();
                if (result != null) {
                    // If a different object arrives, the cast throws, and the catch turns that
                    // into an error toast.
                    ParseUser user = (ParseUser) result;
                    Log.d("*==LoginAct", "o/p onResponse logIn= *==" + ParseCache.getConverter().toJson(user));
                    // A null session token makes isEmpty throw, which also ends in the catch's
                    // error toast.
                    String token = user.getSessionToken();

                    if (!token.isEmpty()) {

                        // fetchUsersRole reads this token back from preferences to send with the
                        // role request, so it is stored before that call.
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("token", token);
                        prefsEditor.apply();
                        fetchUsersRole();

                    } else {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Log.e("*==LoginAct", e.getMessage(), e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (flag.equalsIgnoreCase("BuildInfo")) {
            try {
                progressDialog.dismiss();
                if (result != null) {
                    // The cast expects the app_BuildInfo object that fetchBuildInfo requested.
                    ParseObject parseObj = (ParseObject) result;
                    Log.d("*==LoginAct", "o/p onResponse BuildInfo= *==" + ParseCache.getConverter().toJson(parseObj));

                    // Pins the object to the Parse local datastore in the background, and does not
                    // wait for the pin to finish.
                    parseObj.pinInBackground();

                    prefsEditor = prefs.edit();
                    // These two values are kept in preferences and are read outside the code shown
                    // here.
                    prefsEditor.putString("appBuildInfoObjId", parseObj.getObjectId());
                    prefsEditor.putString("defaultScreenType", parseObj.getString("defaultScreenType"));
                    prefsEditor.apply();

                    // Runs the login again now that the build info has been stored. A Google
                    // sign-in has its token already and goes on to the role.
                    if (socialLogin) {
                        fetchUsersRole();
                    } else {
                        performLogin();
                    }

                } else {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("*==LoginAct", e.getMessage(), e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Callback for the web service responses
    @Override
    public void onResult(String result, String flag) {
        // A null "logInWithFB" reply only dismisses the dialog. A "UsersRole" reply moves on to
        // the menu or shows an error toast.
        if (flag.equalsIgnoreCase("logInWithFB")) {
            try {
                progressDialog.dismiss();

                Log.d("*==LoginAct", "o/p logInWithFB*==" + result);
                if (result != null) {
                    // A reply that is not JSON, or has no session token, jumps to the catch.
                    // The token is stored as a password login stores it; then the build info
                    // and the role follow, and the "UsersRole" reply opens the menu.
                    JSONObject parentObj = new JSONObject(result);
                    prefsEditor = prefs.edit();
                    // getString throws if sessionToken is absent, so no token is stored and the
                    // catch shows an error toast.
                    prefsEditor.putString("token", parentObj.getString("sessionToken"));
                    prefsEditor.apply();
                    // Set before fetchBuildInfo so that the "BuildInfo" reply goes on to
                    // fetchUsersRole instead of performLogin, which would read the empty form.
                    socialLogin = true;
                    fetchBuildInfo();

                }
            } catch (Exception e) {
                Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                Log.e("*==LoginAct", "Error For : LoginAct processFinish " + flag + " *==", e);
            }
        } else if (flag.equalsIgnoreCase("UsersRole")) {
            try {
                progressDialog.dismiss();

                Log.d("*==LoginAct", "o/p UsersRole= *==" + result);

                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the first element of the "result" array is used. An empty array or a
                    // missing key throws, and the catch handles it.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    String role = jsonArray.getString(0);

                    // A blank role, such as "  ", shows an error toast and the user stays on this
                    // screen with the token already stored.
                    if (!role.trim().isEmpty()) {
                        prefsEditor = prefs.edit();
                        // isUserLogedIn and role are written only once a non-blank role is known,
                        // so a failed lookup leaves both preferences as they were.
                        prefsEditor.putBoolean("isUserLogedIn", true);
                        prefsEditor.putString("role", role);
                        prefsEditor.apply();
                        Intent resultIntent = new Intent(LoginAct.this, MenuActivity.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(resultIntent);
                        // Closes the login screen after the menu has been started.
                        finish();

                    } else {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("*==LoginAct", e.getMessage(), e);
                progressDialog.dismiss();
                Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Method to validate the e-mail id.
    public boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    //Fetches the build info object for the objectId of the app info
    final void fetchBuildInfo() {

        // Requests the app_BuildInfo object named by the asset's objectId with flag "BuildInfo";
        // the reply goes to onResult(Object, String).
        try {
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog.show();
                RequestHandler requestHandler = new RequestHandler();
                requestHandler.listener = LoginAct.this;
                // A missing objectId key throws, and the catch dismisses the dialog and shows an
                // error toast.
                String objId = appInfo.getString("objectId");

                if (!objId.isEmpty()) {
                    Log.d("*==LoginAct", "I/p getBuildInfo objectId *==" + objId);
                    requestHandler.fetchObjectWithInclude("app_BuildInfo", objId, "BuildInfo");

                } else {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }

            } else {
                //if No Network then show the failure message of No Internet Connection
                Toast.makeText(LoginAct.this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    //Call the APi to fetch usersRole
    private void fetchUsersRole() {
        // Sends the stored token and the app name to the role function on the web app's base URL.
        // The reply comes to onResult(String, String) under "UsersRole".
        try {
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog.show();

                //Read the web app info
                JSONObject jo = new JSONObject(prefs.getString("wAppInfo", ""));
                String url;

                // A slash is added only when baseurl lacks one, so "x" and "x/" both give "x/"
                // followed by the function path.
                if (!jo.getString("baseurl").endsWith("/"))
                    url = jo.getString("baseurl") + "/" + getString(R.string.functionGetUsersRole);
                else
                    url = jo.getString("baseurl") + getString(R.string.functionGetUsersRole);

                Map<String, String> params = new HashMap<>();
                params.put("appname", jo.getString("appname"));
                Log.d("*==LoginAct", "I/P getUsersRole url= *==" + url);
                Log.d("*==LoginAct", "I/P getUsersRole= *==" + ParseCache.getConverter().toJson(params));

                ApiClient client = new ApiClient(LoginAct.this);
                client.callback = LoginAct.this;
                // If no token has been stored, the empty default is sent.
                client.sendParseRequest(LoginAct.this, url, "UsersRole", prefs.getString("token", ""), params);

            } else {
                //if No Network then show the failure message of No Internet Connection
                Toast.makeText(LoginAct.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            // The message alone is logged here, without the stack trace that the other catches
            // include.
            Log.e("*==LoginAct", e.getMessage());
            Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }


    // Sends the social login request.
    private void sendSocialLogin(JSONObject inputJSON) {
        // Posts the account JSON as the request body to the social-login service, with flag
        // "logInWithFB"; the reply goes to onResult(String, String).
        try {
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog.show();

                // Only the username field is logged, not the authData tokens.
                Log.d("*==LoginAct", "I/P logInWithFB*== " + inputJSON.optString("username"));

                ApiClient client = new ApiClient(LoginAct.this);
                client.callback = LoginAct.this;
                client.sendJsonBody(LoginAct.this, getString(R.string.ws_social_login), "logInWithFB", Request.Method.POST, "", inputJSON.toString());

            } else {
                //if No Network then show the failure message of No Internet Connection
                Toast.makeText(LoginAct.this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e("*==LoginAct", e.getMessage());
            Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of finishing, so this activity is not removed and the
        // screen beneath it is not shown.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    //Called when the acclivities gets finished... the code is used when the Facebook SignIn or Google SignIn happen
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            Log.d("*==LoginAct", "11111 onActivityResult *== requestCode=" + requestCode + ", resultCode=" + resultCode);
            // Calling the super method
            super.onActivityResult(requestCode, resultCode, data);

            //Condition to check if s a Login for google accounts
            if (requestCode == 102) {
                // Reads the Google result from the returned intent; a failed or cancelled sign-in
                // gives isSuccess false and the error toast below.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                boolean success = result.isSuccess();
                Log.d("*==LoginAct", "status *==" + success);

                if (success) {
                    // The account is read from GoogleSignIn's last signed-in account, not from the
                    // result. If that is null, only an error toast is shown.
                    GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
                    if (acct != null) {
                        String id = acct.getId();
                        String idToken = acct.getIdToken();
                        String email = acct.getEmail();
                        // Builds {"username": email, "authData": {"google": {"id": id,
                        // "access_token": idToken}}}; the Google ID token goes in the access_token
                        // field.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("username", email);

                        JSONObject authDataObj = new JSONObject();
                        JSONObject googleObj = new JSONObject();
                        googleObj.put("id", id);
                        googleObj.put("access_token", idToken);

                        authDataObj.put("google", googleObj);
                        jsonObject.put("authData", authDataObj);
                        Log.d("*==LoginAct", "I/P Google Login*==" + jsonObject.optString("username"));
                        sendSocialLogin(jsonObject);
                    } else {
                        Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }

            } else {
                // Every request code other than 102 is passed to ParseFacebookUtils to complete a
                // Facebook login.
                ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            Log.e("*==LoginAct", "onActivityResult", e);
            Toast.makeText(LoginAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the whole appinfo.txt asset into one string in the platform default charset, with the
     * buffer sized from available(). On failure it shows an error toast and returns an empty
     * string.
     */
    public String readAppInfo() {
        String text = "";
        try {
            InputStream in = getApplicationContext().getAssets().open("appinfo.txt");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();

            text = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
        return text;
    }

    /**
     * Binds every view field from act_login. A missing id leaves its field null, and using that
     * field later in onCreate throws into its catch.
     */
    public void bindViews() {
        facebookImage = (ImageView) findViewById(R.id.ivFaceBook);
        loginButton = (Button) findViewById(R.id.btnLogin);
        formLayout = (LinearLayout) findViewById(R.id.llForm);
        signUpView = (TextView) findViewById(R.id.tvSignUp);
        forgotPasswordView = (TextView) findViewById(R.id.tvForgotPsw);
        googleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signUpLayout = (LinearLayout) findViewById(R.id.llSignup);
        orLoginView = (TextView) findViewById(R.id.tvOrLoginWith);

        usernameField = (EditText) findViewById(R.id.edt1);
        passwordField = (EditText) findViewById(R.id.edt2);
        usernameLayout = (TextInputLayout) findViewById(R.id.til1);
        passwordLayout = (TextInputLayout) findViewById(R.id.til2);
    }
}
