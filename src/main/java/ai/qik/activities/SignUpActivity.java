/*
 * Builds a sign-up form at run time from a form definition fetched by id, then collects the
 * entered values into a ParseUser and submits it. onCreate binds the layout, reads the form id
 * from the launching intent, prepares a blocking progress dialog and calls loadForm.
 * RequestHandler answers through one of two onResult overloads, keyed by the tag "get_form" or
 * "insert_records". The Object overload reads a ParseObject definition and a
 * null-or-ParseException submit result, while the String overload parses a JSON envelope with a
 * status field. Both overloads append views for recognised fields to linearLayout, and signUp
 * later walks formFields to read the values back.
 */
package ai.qik.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;

import ai.qik.AppActivity;
import ai.qik.api.RequestHandler;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.model.ViewHolder;
import ai.qik.net.ParseCache;
import ai.qik.net.ResultCallback;

/**
 * Implements both ResultCallback interfaces and WebComponent; the two onResult overloads below are
 * where request results arrive, one taking an Object result and one a String result.
 */
public class SignUpActivity extends AppActivity implements ResultCallback, WebComponent, ai.qik.api.ResultCallback {
    private static final String TAG = "SignUpActivity";
    /**
     * Container the generated form views are appended to, in field order, after the form title; it
     * is bound in bindViews from R.id.llForm and stays null until then.
     */
    private LinearLayout linearLayout;
    /**
     * Built in onCreate from the application context; used for the network check and for the opt*
     * property readers, so it must exist before loadForm or any onResult runs.
     */
    private AppHelper appHelper;

    private Button btnSubmit;
    /**
     * Id of the form definition to fetch. onCreate overwrites the empty initial value with the
     * "form_id" intent extra, and getStringExtra returns null when that extra is absent, so this
     * can end up null.
     */
    public String formId = "";
    /**
     * Holds a ProgressDialog, which is a subclass of AlertDialog. It is made non-cancelable in
     * onCreate, so the user cannot close it and the code must dismiss it after each request
     * completes or fails.
     */
    private AlertDialog alertDialog;

    /**
     * Sets up the screen in a fixed order: layout, up arrow, view binding, form id, helper and
     * dialog, then the form request and finally the submit listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // The up arrow enabled here is handled in onOptionsItemSelected, where it acts like the
        // back key.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // bindViews must run before loadForm and before the click listener is attached, because
        // both use linearLayout and btnSubmit, which are null until it runs.
        bindViews();

        // The form id has to be read before loadForm, which passes it straight to fetchForm.
        this.formId = getIntent().getStringExtra("form_id");

        // appHelper and the dialog are created before loadForm, because loadForm calls
        // isNetworkAvailable and shows the dialog.
        appHelper = new AppHelper(getApplicationContext());
        alertDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setMessage("Please Wait...");
        // With cancel disabled, back presses and outside taps do not close the dialog; only the
        // dismiss calls in loadForm, signUp and onResult do.
        alertDialog.setCancelable(false);

        // loadForm only sends the request; the fields are added later, when an onResult overload
        // receives the "get_form" tag.
        loadForm();

        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the submit button sends the current form values through signUp.
                signUp();
            }
        });
    }

    /**
     * Requests the form definition for formId. Without a network it shows a toast and sends
     * nothing, so the form stays empty and the dialog is never shown. The "get_form" tag passed to
     * fetchForm is what onResult matches to build the form.
     */
    private void loadForm() {
        try {
            if (appHelper.isNetworkAvailable()) {
                alertDialog.show();

                RequestHandler requestHandler = new RequestHandler();
                // A new RequestHandler is made per request, and setting its listener routes the
                // answer back to this activity's onResult.
                requestHandler.listener = this;

                Log.d(TAG, "I/p URL SignUp =  url objectId*==" + formId);
                requestHandler.fetchForm(formId, "get_form");
            } else
                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception while starting the request dismisses the dialog, which may already be
            // showing, and shows the generic error toast instead of the form.
            Log.e(TAG, e.getMessage(), e);
            alertDialog.dismiss();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The home id is the up arrow enabled in onCreate; it behaves like the back key and consumes
     * the event by returning true, while every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects one value per entry in formFields into a new ParseUser and sends it with
     * requestHandler.signUp. Each entry's type names the widget kind and its fieldName is
     * the key the value is stored under.
     */
    public void signUp() {
        // The whole collection runs inside one try, so any exception while reading a widget stops
        // the submit before anything is sent.
        try {
            if (appHelper.isNetworkAvailable()) {
                // The dialog stays up until onResult receives "insert_records" or the catch below
                // dismisses it.
                alertDialog.show();

                RequestHandler requestHandler = new RequestHandler();
                requestHandler.listener = this;

                // A fresh ParseUser is built on each submit, so values from an earlier attempt are
                // not carried into this one.
                ParseUser parseUser = new ParseUser();

                // Entries are read in list order; if two entries share one fieldName, the later
                // put replaces the earlier value for that key, as put keeps one value per key.
                for (int index = 0; index < formFields.size(); index++) {
                    ViewHolder viewHolder = formFields.get(index);

                    // Types are compared ignoring case, so "edittext" matches as well; an entry
                    // whose type matches none of the branches adds nothing.
                    if (viewHolder.type.equalsIgnoreCase("EditText")) {
                        EditText editText = (EditText) viewHolder.view;
                        parseUser.put(viewHolder.fieldName, editText.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("Date")) {
                        TextView textView = (TextView) viewHolder.view;
                        parseUser.put(viewHolder.fieldName, textView.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("RadioGroup")) {
                        RadioGroup radioGroup = (RadioGroup) viewHolder.view;
                        // getCheckedRadioButtonId returns -1 when nothing is checked; findViewById
                        // then returns null and the getText call below throws, so the catch shows
                        // the error toast and nothing is sent.
                        RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                        // The stored value is the checked button's label text, not its position in
                        // the group.
                        parseUser.put(viewHolder.fieldName, radioButton.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("CheckBox")) {
                        CheckBox checkBox = (CheckBox) viewHolder.view;
                        // An unchecked box adds no key at all, so that field is absent from the
                        // ParseUser rather than stored as empty.
                        if (checkBox.isChecked()) {
                            parseUser.put(viewHolder.fieldName, checkBox.getText().toString());
                        }
                    } else if (viewHolder.type.equalsIgnoreCase("Spinner")) {
                        Spinner spinner = (Spinner) viewHolder.view;
                        // getSelectedItem returns null for a spinner with no items, and toString
                        // on it throws into the catch.
                        parseUser.put(viewHolder.fieldName, spinner.getSelectedItem().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("TextArea")) {
                        EditText editText = (EditText) viewHolder.view;
                        parseUser.put(viewHolder.fieldName, editText.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("ImageView")) {
                        ImageView imageView = (ImageView) viewHolder.view;
                        // The image field's value is the ImageView's content description text; a
                        // null description throws into the catch.
                        parseUser.put(viewHolder.fieldName, imageView.getContentDescription().toString());
                    }
                }
                // Only the field names are logged; the values hold the password.
                Log.d(TAG, "I/P SignUp insert_records *==" + parseUser.keySet());
                // The "insert_records" tag routes the reply to the submit branches of onResult,
                // which dismiss the dialog.
                requestHandler.signUp(parseUser, "insert_records");
            } else
                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure while collecting or sending closes the dialog and shows the generic
            // error toast; the screen stays open so the user can try again.
            Log.e(TAG, e.getMessage(), e);
            alertDialog.dismiss();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles results that arrive as objects: for "get_form" a ParseObject holding the form
     * definition, for "insert_records" either null or a ParseException. Tags are compared ignoring
     * case; any other tag does nothing and leaves the dialog as it is.
     */
    @Override
    public void onResult(Object result, String tag) {
        if (tag.equalsIgnoreCase("get_form")) {
            try {
                // A null result casts without error; it ends with the error toast, either from the
                // else branch below or from the catch.
                ParseObject parseObject = (ParseObject) result;
                Log.d(TAG, ParseCache.getConverter().toJson(parseObject));
                if (parseObject != null) {
                    // Keys are read through string resources, so the Parse column names used here
                    // come from resources rather than from literals in this class.
                    String formName = parseObject.getString(getString(R.string.formName));
                    // The title is added first so it sits above all the fields.
                    linearLayout.addView(createFormTitle(formName));

                    // controlTypeID and formFieldTitle are declared outside the loop and
                    // overwritten for each field, so no value from an earlier field survives into
                    // the next.
                    int controlTypeID = -1;
                    String formFieldTitle = "Field Title Not Found";
                    JSONObject fieldControlPropertiesObject;
                    JSONArray fieldsArray = parseObject.getJSONArray(getString(R.string.fields));

                    // A null or empty fields array adds only the title.
                    if (fieldsArray != null && fieldsArray.length() > 0) {
                        for (int i = 0; i < fieldsArray.length(); i++) {
                            // getJSONObject and getString throw when a key is missing, which jumps
                            // to the catch and stops building the rest of the form; the views
                            // already added stay on screen.
                            JSONObject fieldObject = fieldsArray.getJSONObject(i);

                            String controlName = fieldObject.getString(getString(R.string.controlName));
                            formFieldTitle = fieldObject.getString(getString(R.string.fieldTitle));
                            fieldControlPropertiesObject = fieldObject.getJSONObject(getString(R.string.properties));

                            // Maps the control name to a small id for the next switch; for example
                            // "dropdown" becomes 3. Names are matched exactly and
                            // case-sensitively, and anything else becomes -1, which no case below
                            // handles, so that field adds no view.
                            switch (controlName) {
                                case "textbox":
                                    controlTypeID = 0;
                                    break;

                                case "radio":
                                    controlTypeID = 1;
                                    break;

                                case "checkbox":
                                    controlTypeID = 2;
                                    break;

                                case "dropdown":
                                    controlTypeID = 3;
                                    break;

                                case "image":
                                    controlTypeID = 4;
                                    break;

                                case "textarea":
                                    controlTypeID = 5;
                                    break;

                                default:
                                    controlTypeID = -1;
                                    break;
                            }

                            switch (controlTypeID) {
                                case 0:
                                    // typeName picks the text-box variant, "password" giving 3 for
                                    // example; an unknown value leaves typeNameID at -1 and the
                                    // inner switch adds nothing for this field.
                                    String typeName = fieldControlPropertiesObject.getString(getString(R.string.typeName));
                                    int typeNameID = -1;
                                    switch (typeName) {
                                        case "text":
                                            typeNameID = 0;
                                            break;
                                        case "date":
                                            typeNameID = 1;
                                            break;
                                        case "number":
                                            typeNameID = 2;
                                            break;
                                        case "password":
                                            typeNameID = 3;
                                            break;
                                        case "email":
                                            typeNameID = 4;
                                            break;
                                    }
                                    switch (typeNameID) {
                                        case 0:
                                            // Each branch reads the same property set through
                                            // appHelper; how missing keys are defaulted is decided
                                            // by those helpers.
                                            String label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                            String maxlength = appHelper.optString("maxlength", fieldControlPropertiesObject);
                                            String placeholder = appHelper.optString("placeholder", fieldControlPropertiesObject);
                                            boolean visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                            boolean enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                            String defaultValue = appHelper.optString("defaultValue", fieldControlPropertiesObject);
                                            String item_icon = appHelper.optString("item_icon", fieldControlPropertiesObject);
                                            int fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                            linearLayout.addView(createTextField(formFieldTitle, fID, label, maxlength, placeholder, visible, enabled, defaultValue, item_icon, null));
                                            break;
                                        case 1:
                                            label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                            maxlength = appHelper.optString("maxlength", fieldControlPropertiesObject);
                                            placeholder = appHelper.optString("placeholder", fieldControlPropertiesObject);
                                            visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                            enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                            defaultValue = appHelper.optString("defaultValue", fieldControlPropertiesObject);
                                            item_icon = appHelper.optString("item_icon", fieldControlPropertiesObject);
                                            fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                            // The date field takes no default value or icon
                                            // argument.
                                            linearLayout.addView(createDateField(formFieldTitle, fID, label, maxlength, placeholder, visible, enabled, null));
                                            break;
                                        case 2:
                                            label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                            maxlength = appHelper.optString("maxlength", fieldControlPropertiesObject);
                                            placeholder = appHelper.optString("placeholder", fieldControlPropertiesObject);
                                            visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                            enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                            defaultValue = appHelper.optString("defaultValue", fieldControlPropertiesObject);
                                            item_icon = appHelper.optString("item_icon", fieldControlPropertiesObject);
                                            fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                            // The number field takes the icon but no default
                                            // value.
                                            linearLayout.addView(createNumberField(formFieldTitle, fID, label, maxlength, placeholder, visible, enabled, item_icon, null));
                                            break;
                                        case 3:
                                            label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                            maxlength = appHelper.optString("maxlength", fieldControlPropertiesObject);
                                            placeholder = appHelper.optString("placeholder", fieldControlPropertiesObject);
                                            visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                            enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                            defaultValue = appHelper.optString("defaultValue", fieldControlPropertiesObject);
                                            item_icon = appHelper.optString("item_icon", fieldControlPropertiesObject);
                                            fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                            // The password field takes both the default value and
                                            // the icon.
                                            linearLayout.addView(createPasswordField(formFieldTitle, fID, label, maxlength, placeholder, visible, enabled, defaultValue, item_icon, null));
                                            break;
                                        case 4:
                                            label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                            maxlength = appHelper.optString("maxlength", fieldControlPropertiesObject);
                                            placeholder = appHelper.optString("placeholder", fieldControlPropertiesObject);
                                            visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                            enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                            defaultValue = appHelper.optString("defaultValue", fieldControlPropertiesObject);
                                            item_icon = appHelper.optString("item_icon", fieldControlPropertiesObject);
                                            fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                            // The email field takes the icon but no default value.
                                            linearLayout.addView(createEmailField(formFieldTitle, fID, label, maxlength, placeholder, visible, enabled, item_icon, null));
                                            break;
                                    }
                                    // Leaves the outer switch; without it control would fall
                                    // through into the radio case.
                                    break; // End Text Control

                                case 1 /*Radio Group*/:
                                    // label, visible, enabled and fID are declared here and reused
                                    // by the later cases, which share this switch block's scope;
                                    // the text-box declarations live in the inner switch block and
                                    // are out of scope here. Moving or removing this case needs
                                    // these declarations moved too.
                                    String label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                    boolean visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                    boolean enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                    int fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                    JSONArray opts = appHelper.optJsonArray("staticValIfList", fieldControlPropertiesObject);
                                    // break here leaves the switch, not the for loop, so a radio
                                    // field without options is skipped and the next field is still
                                    // built.
                                    if (opts == null)
                                        break;

                                    // Each option entry holds its text under "options":
                                    // [{"options":"Yes"},{"options":"No"}] gives {"Yes","No"},
                                    // shown in that order.
                                    String rgOptions[] = new String[opts.length()];
                                    for (int o = 0; o < opts.length(); o++)
                                        rgOptions[o] = opts.getJSONObject(o).getString("options");

                                    linearLayout.addView(createRadioGroup(formFieldTitle, fID, label, rgOptions, visible, enabled, null));
                                    break; // End Radio Group

                                // Same option shape as the radio group; each entry becomes the
                                // text of one check box.
                                case 2 /*Check Box Group*/:
                                    label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                    visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                    enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                    fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                    opts = appHelper.optJsonArray("staticValIfList", fieldControlPropertiesObject);
                                    // As with the radio group, a missing list skips only this
                                    // field.
                                    if (opts == null)
                                        break;
                                    String cbgOptions[] = new String[opts.length()];
                                    for (int o = 0; o < opts.length(); o++)
                                        cbgOptions[o] = opts.getJSONObject(o).getString("options");

                                    linearLayout.addView(createCheckBoxGroup(formFieldTitle, fID, label, cbgOptions, visible, enabled, null));
                                    break; // End Check Box Group

                                case 3 /*Spinner (Drop Down)*/:
                                    label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                    visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                    enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                    fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                    // Options come from staticValIfList when present, otherwise
                                    // from Bindings; with neither, the field is skipped. Both
                                    // lists use the same "options" key per entry.
                                    opts = appHelper.optJsonArray("staticValIfList", fieldControlPropertiesObject);
                                    if (opts != null) {
                                        String spinnerOptions[] = new String[opts.length()];
                                        for (int o = 0; o < opts.length(); o++)
                                            spinnerOptions[o] = opts.getJSONObject(o).getString("options");

                                        linearLayout.addView(createSpinnerField(formFieldTitle, fID, label, spinnerOptions, visible, enabled, null));
                                        break;
                                    } else {
                                        opts = appHelper.optJsonArray("Bindings", fieldControlPropertiesObject);
                                        if (opts == null)
                                            break;

                                        String spinnerOptions[] = new String[opts.length()];
                                        for (int o = 0; o < opts.length(); o++)
                                            spinnerOptions[o] = opts.getJSONObject(o).getString("options");

                                        linearLayout.addView(createSpinnerField(formFieldTitle, fID, label, spinnerOptions, visible, enabled, null));
                                        break;
                                    }
                                    // End Dropdown

                                case 4 /*Image*/:
                                    // Image fields carry only a label, visibility and enabled
                                    // state; no options or text limits are read.
                                    label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                    visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                    enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                    fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                    linearLayout.addView(createImageButton(formFieldTitle, fID, label, visible, enabled, null));
                                    break; // End Image Button

                                case 5 /*Text Area*/:
                                    label = appHelper.optLabel("label", fieldControlPropertiesObject);
                                    // maxlength and placeholder are declared here because the
                                    // declarations in the text-box case sit in the inner switch
                                    // block and are not visible in this one.
                                    String maxlength = appHelper.optString("maxlength", fieldControlPropertiesObject);
                                    String placeholder = appHelper.optString("placeholder", fieldControlPropertiesObject);
                                    visible = appHelper.optBoolean("visible", fieldControlPropertiesObject);
                                    enabled = appHelper.optBoolean("enabled", fieldControlPropertiesObject);
                                    appHelper.optString("defaultValue", fieldControlPropertiesObject);
                                    appHelper.optString("item_icon", fieldControlPropertiesObject);
                                    fID = appHelper.optInt(getString(R.string.fID), fieldControlPropertiesObject);

                                    // rows, cols, value and autofocus are not taken from the properties here
                                    linearLayout.addView(createTextArea(formFieldTitle, fID, label, maxlength, placeholder, 0, "", "", false, visible, enabled, null));
                                    // End Text Area
                            }
                        }
                    }
                } else
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                // Dismissed only after all fields are added, so the dialog covers the whole build;
                // the null-definition path reaches here as well.
                alertDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                // The dialog is dismissed and the error toast shown only when the dialog exists;
                // otherwise the exception is just logged.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (tag.equalsIgnoreCase("insert_records")) {
            try {
                // Dismissed first, so the dialog goes away whichever branch follows.
                alertDialog.dismiss();
                Log.d(TAG, "O/P insert_records=" + result);
                // A null result is taken as success; any other result is expected to be a
                // ParseException whose message decides which toast appears.
                if (result == null)
                {
                    ParseObject parseObject = (ParseObject) result;
                    Log.d(TAG, "O/P insert_records=" + ParseCache.getConverter().toJson(parseObject));
                    Toast toast = Toast.makeText(this, getString(R.string.msg_form_submitted_successfully), Toast.LENGTH_SHORT);
                    toast.show();

                    // onBackPressed closes the sign-up screen once the success toast is queued.
                    onBackPressed();
                }
                else {
                    // If the result is not a ParseException the cast throws, and the catch below
                    // shows the generic error toast.
                    String msg = ((ParseException) result).getMessage();
                // Exact, case-sensitive comparison with the already_ac_exist resource text; only
                // that message gets its own toast, and every other message gets the generic error.
                if (msg.equals(getString(R.string.already_ac_exist)))
                {
                    Toast toast = Toast.makeText(this, getString(R.string.already_ac_exist), Toast.LENGTH_SHORT);
                    toast.show();

                }
                else
                {
                    Toast toast = Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT);
                    toast.show();
                }
                }
            } catch (Exception e) {
                // Failures here are logged, then the dialog is dismissed and the generic error
                // toast shown when the dialog exists.
                Log.e(TAG, e.getMessage(), e);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles results that arrive as JSON text. For "get_form" the envelope carries status,
     * formName, objId and an arr list of form objects, each with a fields list; every field keeps
     * its settings in a controls list of controlPropName/propValue pairs instead of a properties
     * object. For "insert_records" the reply is not inspected.
     */
    @Override
    public void onResult(String result, String tag) {
        if (tag.equalsIgnoreCase("get_form")) {
            try {
                // The dialog is dismissed before parsing here, unlike the object variant, which
                // dismisses after the build.
                alertDialog.dismiss();
                // A reply that is not valid JSON throws in the constructor and ends in the catch
                // with the error toast.
                JSONObject jsonObject = new JSONObject(result);
                // status is compared exactly: "Success" builds the form, "Error" checks for a
                // closed session, and any other value shows the generic error.
                if (jsonObject.getString("status").equals("Success")) {
                    String formName = jsonObject.getString("formName");
                    linearLayout.addView(createFormTitle(formName));
                    // The form's objId is saved under the key "objID"; apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("objID", jsonObject.getString("objId"));
                    prefsEditor.apply();

                    // Rebuilds arr from its own text, giving a separately parsed copy of the
                    // array.
                    JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("arr").toString());

                    // Fields of every form object in arr are added in order, all into the same
                    // layout under the one title.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject formObject = jsonArray.getJSONObject(i);
                        JSONArray fieldsArray = formObject.getJSONArray("fields");

                        for (int j = 0; j < fieldsArray.length(); j++) {
                            // visible and enabled are reset to false for each field, so a field
                            // whose controls omit them passes false for both to its create call.
                            boolean visible = false;
                            boolean enabled = false;
                            JSONObject fieldObject = fieldsArray.getJSONObject(j);
                            // fID is required on every field; a missing or non-numeric value
                            // throws and stops the build in the catch.
                            int fID = fieldObject.getInt("fID");
                            // Defaults used when the controls list lacks a property; the label
                            // default is passed through exactly as written.
                            String label = "No Lable";
                            String maxlength = "";
                            String placeholder = "";
                            String defaultValue = "";
                            String item_icon = "";

                            // controlName and typeName are read directly from the field object
                            // here, and both must be present or the build stops in the catch.
                            if (fieldObject.getString("controlName").equals("textbox")) {
                                if (fieldObject.getString("typeName").equals("text")) {
                                    // controls is a list of {controlPropName, propValue} pairs; a
                                    // name seen twice keeps the later value, and unknown names are
                                    // ignored.
                                    JSONArray properties = fieldObject.getJSONArray("controls");
                                    label = "No Lable";
                                    maxlength = "";
                                    placeholder = "";
                                    defaultValue = "";
                                    item_icon = "";
                                    for (int k = 0; k < properties.length(); k++) {
                                        JSONObject controlObject = properties.getJSONObject(k);
                                        if (controlObject.getString("controlPropName").equals("label")) {
                                            label = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("maxlength")) {
                                            maxlength = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("placeholder")) {
                                            placeholder = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("visible")) {
                                            // getBoolean accepts a JSON boolean or the strings
                                            // "true" and "false" in any case; any other value
                                            // throws and ends the build.
                                            visible = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                            enabled = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                            item_icon = controlObject.getString("propValue");
                                        }
                                    }
                                    linearLayout.addView(createTextField(fieldObject.getString("fieldTitle"), fID, label, maxlength, placeholder, visible, enabled, defaultValue, item_icon, null));
                                } else if (fieldObject.getString("typeName").equals("date")) {
                                    JSONArray properties = fieldObject.getJSONArray("controls");
                                    label = "No Lable";
                                    maxlength = "";
                                    placeholder = "";
                                    defaultValue = "";
                                    item_icon = "";
                                    for (int k = 0; k < properties.length(); k++) {
                                        JSONObject controlObject = properties.getJSONObject(k);
                                        if (controlObject.getString("controlPropName").equals("label")) {
                                            label = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("maxlength")) {
                                            maxlength = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("placeholder")) {
                                            placeholder = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("visible")) {
                                            visible = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                            enabled = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                            controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                            controlObject.getString("propValue");
                                        }
                                    }
                                    // The date field passes only label, maxlength, placeholder,
                                    // visible and enabled from its controls.
                                    linearLayout.addView(createDateField(fieldObject.getString("fieldTitle"), fID, label, maxlength, placeholder, visible, enabled, null));
                                } else if (fieldObject.getString("typeName").equals("number")) {
                                    JSONArray properties = fieldObject.getJSONArray("controls");
                                    label = "No Lable";
                                    maxlength = "";
                                    placeholder = "";
                                    defaultValue = "";
                                    item_icon = "";
                                    for (int k = 0; k < properties.length(); k++) {
                                        JSONObject controlObject = properties.getJSONObject(k);
                                        if (controlObject.getString("controlPropName").equals("label")) {
                                            label = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("maxlength")) {
                                            maxlength = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("placeholder")) {
                                            placeholder = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("visible")) {
                                            visible = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                            enabled = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                            item_icon = controlObject.getString("propValue");
                                        }
                                    }
                                    // The number field passes the icon but not the default value.
                                    linearLayout.addView(createNumberField(fieldObject.getString("fieldTitle"), fID, label, maxlength, placeholder, visible, enabled, item_icon, null));
                                } else if (fieldObject.getString("typeName").equals("password")) {
                                    JSONArray properties = fieldObject.getJSONArray("controls");
                                    label = "No Lable";
                                    maxlength = "";
                                    placeholder = "";
                                    defaultValue = "";
                                    item_icon = "";
                                    for (int k = 0; k < properties.length(); k++) {
                                        JSONObject controlObject = properties.getJSONObject(k);
                                        if (controlObject.getString("controlPropName").equals("label")) {
                                            label = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("maxlength")) {
                                            maxlength = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("placeholder")) {
                                            placeholder = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("visible")) {
                                            visible = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                            enabled = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                            item_icon = controlObject.getString("propValue");
                                        }
                                    }
                                    // The password field passes both the default value and the
                                    // icon.
                                    linearLayout.addView(createPasswordField(fieldObject.getString("fieldTitle"), fID, label, maxlength, placeholder, visible, enabled, defaultValue, item_icon, null));
                                } else if (fieldObject.getString("typeName").equals("email")) {
                                    JSONArray properties = fieldObject.getJSONArray("controls");
                                    label = "No Lable";
                                    maxlength = "";
                                    placeholder = "";
                                    defaultValue = "";
                                    item_icon = "";
                                    for (int k = 0; k < properties.length(); k++) {
                                        JSONObject controlObject = properties.getJSONObject(k);
                                        if (controlObject.getString("controlPropName").equals("label")) {
                                            label = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("maxlength")) {
                                            maxlength = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("placeholder")) {
                                            placeholder = controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("visible")) {
                                            visible = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                            enabled = controlObject.getBoolean("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                            controlObject.getString("propValue");
                                        } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                            item_icon = controlObject.getString("propValue");
                                        }
                                    }
                                    // The email field passes the icon but no default value.
                                    linearLayout.addView(createEmailField(fieldObject.getString("fieldTitle"), fID, label, maxlength, placeholder, visible, enabled, item_icon, null));
                                }
                            } else if (fieldObject.getString("controlName").equals("radio")) {
                                // Radio fields take only label, visible and enabled from their
                                // controls; label is reset to its default first.
                                JSONArray properties = fieldObject.getJSONArray("controls");
                                label = "No Lable";
                                for (int k = 0; k < properties.length(); k++) {
                                    JSONObject controlObject = properties.getJSONObject(k);
                                    if (controlObject.getString("controlPropName").equals("label")) {
                                        label = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("visible")) {
                                        visible = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                        enabled = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                        controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                        controlObject.getString("propValue");
                                    }
                                }
                                // Unlike the object variant, a missing staticValIfList throws here
                                // instead of skipping the field, which ends the build in the
                                // catch.
                                JSONArray jsonArrayRadioOptions = fieldObject.getJSONArray("staticValIfList");
                                // One text per option entry, in list order:
                                // [{"options":"A"},{"options":"B"},{"options":"C"}] gives
                                // {"A","B","C"}.
                                String radioTexts[] = new String[jsonArrayRadioOptions.length()];

                                for (int o = 0; o < jsonArrayRadioOptions.length(); o++)
                                    radioTexts[o] = jsonArrayRadioOptions.getJSONObject(o).getString("options");

                                linearLayout.addView(createRadioGroup(fieldObject.getString("fieldTitle"), fID, label, radioTexts, visible, enabled, null));
                            } else if (fieldObject.getString("controlName").equals("checkbox")) {
                                JSONArray properties = fieldObject.getJSONArray("controls");
                                label = "No Lable";
                                for (int k = 0; k < properties.length(); k++) {
                                    JSONObject controlObject = properties.getJSONObject(k);
                                    if (controlObject.getString("controlPropName").equals("label")) {
                                        label = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("visible")) {
                                        visible = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                        enabled = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                        controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                        controlObject.getString("propValue");
                                    }
                                }
                                // Same option list shape as the radio case; each entry becomes the
                                // text of one check box.
                                JSONArray jsonArrayRadioOptions = fieldObject.getJSONArray("staticValIfList");
                                String checkBoxTexts[] = new String[jsonArrayRadioOptions.length()];

                                for (int o = 0; o < jsonArrayRadioOptions.length(); o++)
                                    checkBoxTexts[o] = jsonArrayRadioOptions.getJSONObject(o).getString("options");

                                linearLayout.addView(createCheckBoxGroup(fieldObject.getString("fieldTitle"), fID, label, checkBoxTexts, visible, enabled, null));
                            } else if (fieldObject.getString("controlName").equals("dropdown")) {
                                // label is not reset in this branch; it keeps the per-field
                                // default set above and is replaced only by a non-empty propValue.
                                JSONArray properties = fieldObject.getJSONArray("controls");

                                for (int k = 0; k < properties.length(); k++) {
                                    JSONObject controlObject = properties.getJSONObject(k);
                                    if (controlObject.getString("controlPropName").equals("label")) {
                                        String value = controlObject.getString("propValue");
                                        if (!value.isEmpty())
                                            label = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("visible")) {
                                        visible = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                        enabled = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                        controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                        controlObject.getString("propValue");
                                    }
                                }

                                // Option source for the dropdown: a non-null staticValIfList wins;
                                // a present-but-null or absent staticValIfList falls back to a
                                // non-null Bindings; with neither, no spinner is added and the
                                // field is skipped without error.
                                if (fieldObject.has("staticValIfList")) {
                                    if (!fieldObject.isNull("staticValIfList")) {
                                        JSONArray jsonArrayDropdownOption = fieldObject.getJSONArray("staticValIfList");
                                        String dropdownTexts[] = new String[jsonArrayDropdownOption.length()];

                                        for (int o = 0; o < jsonArrayDropdownOption.length(); o++)
                                            dropdownTexts[o] = jsonArrayDropdownOption.getJSONObject(o).getString("options");

                                        linearLayout.addView(createSpinnerField(fieldObject.getString("fieldTitle"), fID, label, dropdownTexts, visible, enabled, null));
                                    } else if (fieldObject.has("Bindings") && !fieldObject.isNull("Bindings")) {
                                        JSONArray jsonArrayDropdownOption = fieldObject.getJSONArray("Bindings");
                                        String dropdownTexts[] = new String[jsonArrayDropdownOption.length()];

                                        for (int o = 0; o < jsonArrayDropdownOption.length(); o++)
                                            dropdownTexts[o] = jsonArrayDropdownOption.getJSONObject(o).getString("options");

                                        linearLayout.addView(createSpinnerField(fieldObject.getString("fieldTitle"), fID, label, dropdownTexts, visible, enabled, null));
                                    }
                                } else if (fieldObject.has("Bindings")) {
                                    if (!fieldObject.isNull("Bindings")) {
                                        JSONArray jsonArrayDropdownOption = fieldObject.getJSONArray("Bindings");
                                        String dropdownTexts[] = new String[jsonArrayDropdownOption.length()];

                                        for (int o = 0; o < jsonArrayDropdownOption.length(); o++)
                                            dropdownTexts[o] = jsonArrayDropdownOption.getJSONObject(o).getString("options");

                                        linearLayout.addView(createSpinnerField(fieldObject.getString("fieldTitle"), fID, label, dropdownTexts, visible, enabled, null));
                                    }
                                }
                            } else if (fieldObject.getString("controlName").equals("image")) {
                                // Image fields take label, visible and enabled; label keeps its
                                // per-field default unless controls sets it.
                                JSONArray properties = fieldObject.getJSONArray("controls");
                                for (int k = 0; k < properties.length(); k++) {
                                    JSONObject controlObject = properties.getJSONObject(k);
                                    if (controlObject.getString("controlPropName").equals("label")) {
                                        label = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("visible")) {
                                        visible = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                        enabled = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                        controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                        controlObject.getString("propValue");
                                    }
                                }
                                linearLayout.addView(createImageButton(fieldObject.getString("fieldTitle"), fID, label, visible, enabled, null));
                            } else if (fieldObject.getString("controlName").equals("textarea")) {
                                // Text-area settings that the other control types do not have,
                                // with defaults for when controls omits them.
                                int rows = 0;
                                String cols = "", value = "";
                                boolean autofocus = false;
                                visible = false;
                                enabled = false;

                                JSONArray properties = fieldObject.getJSONArray("controls");

                                label = "No Lable";
                                maxlength = "";
                                placeholder = "";

                                for (int k = 0; k < properties.length(); k++) {
                                    JSONObject controlObject = properties.getJSONObject(k);

                                    if (controlObject.getString("controlPropName").equals("label")) {
                                        label = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("maxlength")) {
                                        maxlength = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("placeholder")) {
                                        placeholder = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("rows")) {
                                        // rows must be a decimal integer string: "4" gives 4,
                                        // while "" or "four" throws NumberFormatException and ends
                                        // the build in the catch.
                                        rows = Integer.parseInt(controlObject.getString("propValue"));
                                    } else if (controlObject.getString("controlPropName").equals("cols")) {
                                        cols = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("value")) {
                                        value = controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("autofocus")) {
                                        // Boolean.parseBoolean gives true only for "true" in any
                                        // case; every other string, "1" included, gives false
                                        // without throwing.
                                        autofocus = Boolean.parseBoolean(controlObject.getString("propValue"));
                                    } else if (controlObject.getString("controlPropName").equals("visible")) {
                                        visible = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("enabled")) {
                                        enabled = controlObject.getBoolean("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("defaultValue")) {
                                        controlObject.getString("propValue");
                                    } else if (controlObject.getString("controlPropName").equals("item_icon")) {
                                        controlObject.getString("propValue");
                                    }
                                }

                                // Every text-area setting read above is passed here, while the
                                // object variant passes fixed values for rows, cols, value and
                                // autofocus.
                                linearLayout.addView(createTextArea(fieldObject.getString("fieldTitle"), fID, label, maxlength, placeholder, rows, cols, value, autofocus, visible, enabled, null));
                            }
                        }
                    }
                } else if (jsonObject.getString("status").equals("Error")) {
                    // Only an exact match with the session_closed resource text counts as an
                    // expired session; any other error message gets the generic toast.
                    if (jsonObject.getString("message").equals(getResources().getString(R.string.session_closed))) {
                        Toast toast = Toast.makeText(this, getString(R.string.msg_session_expi), Toast.LENGTH_SHORT);
                        toast.show();

                        // logout runs after the session-expired toast is queued.
                        logout();
                    } else {
                        Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast toast = Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                // This catch does not log; it only dismisses the dialog and shows the generic
                // error toast, keeping any views already added.
                alertDialog.dismiss();
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        } else if (tag.equalsIgnoreCase("insert_records")) {
            // Any string reply to the submit counts as success: the dialog closes, the success
            // toast shows and the screen is left, without the contents of result being examined.
            try {
                alertDialog.dismiss();
                Toast toast = Toast.makeText(this, getString(R.string.msg_form_submitted_successfully), Toast.LENGTH_SHORT);
                toast.show();
                onBackPressed();
            } catch (Exception e) {
                alertDialog.dismiss();
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the form container and the submit button; both fields stay null until this runs, so
     * onCreate calls it before loadForm and before attaching the click listener.
     */
    public void bindViews() {
        linearLayout = (LinearLayout) findViewById(R.id.llForm);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

    }
}
