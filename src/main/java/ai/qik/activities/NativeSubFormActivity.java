/*
 * Builds a data-entry form on screen from a JSON form description fetched from the server,
 * optionally prefilled from a saved record, then posts the entered values back as a new record or
 * as an update. onCreate picks the path: with a guid extra, loadSingleRecord fetches the record
 * first and its reply calls loadForm; without one, loadForm runs at once. Every server reply lands
 * in onResult, which picks a branch by the tag string sent with the request and dismisses the
 * shared progress dialog that each request method shows. submitForm walks the collected field
 * holders and sends an insert or an update depending on whether recordGuid is empty. It keeps a
 * copy of the values, which onBackPressed returns to the calling activity, while sub-form fields
 * are kept as JSON in fieldsById so refreshSubFormField can rebuild one when a child screen
 * returns an entry.
 */
package ai.qik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ai.qik.AppActivity;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.model.SerializableResponse;
import ai.qik.model.ViewHolder;
import ai.qik.net.ApiClient;
import ai.qik.net.ResultCallback;

/**
 * Receives network replies through onResult, because ApiClient is handed this instance as its
 * callback before each request; the tag string given to each request is what separates the four
 * reply kinds.
 */
public class NativeSubFormActivity extends AppActivity implements ResultCallback, WebComponent {
    /**
     * formId comes from the "form_id" intent extra; objectId is taken from "objId" in the form
     * reply and is sent with each submitted record and in the image upload address, so it is null
     * until a form reply has been handled.
     */
    private String formId, objectId;
    private LinearLayout formLayout;
    /**
     * Holds the most recent captured or picked image; each new one replaces the previous one.
     */
    Bitmap bitmap;
    /**
     * Empty means a new record. It is filled from the "guid" intent extra or from a successful
     * insert reply, and that value decides both insert versus update in submitForm and whether the
     * loaded form starts locked.
     */
    private String recordGuid = "";
    /**
     * Maps a field id, written as decimal text, to that field's JSON; only sub-form fields are
     * stored here. A new empty object replaces it on each form reply, so entries from an earlier
     * load do not carry over.
     */
    private JSONObject fieldsById;
    /**
     * Stays null for a new record; for an existing one it holds the "data" of the single-record
     * reply and is passed to every field builder along with the field's title.
     */
    private JSONObject savedRecord;
    /**
     * After a form loads or a save succeeds, only one of the submit button and the edit button is
     * shown: submit while entering, edit while the form is locked.
     */
    Button submitButton;
    FloatingActionButton editFab;
    /**
     * Becomes true only after a successful insert or update reply; until then the back key leaves
     * without returning any data.
     */
    private boolean recordSaved = false;
    /**
     * Set in submitForm to the entered values plus "objID", then given "guid" when the server
     * confirms the save; onBackPressed returns it to the caller as JSON text.
     */
    public JSONObject resultData;
    /**
     * Created once in onCreate as a non-cancelable ProgressDialog and reused for every request, so
     * each show needs a matching dismiss in the reply or error path.
     */
    AlertDialog progressDialog;
    /**
     * Root layout handed to setChildrenEditable to lock or unlock every input together.
     */
    RelativeLayout baseLayout;
    AppHelper connectionChecker;


    /**
     * Posts the bitmap to the image upload address, built by appending objectId, a slash and
     * formId to the "wsImageUpload" preference; with objectId 7 and formId 12 the address ends in
     * "7/12". Nothing in this method dismisses the dialog it shows, and a new Volley request queue
     * is created for each upload.
     */
    private void uploadImage(Bitmap bit) {
        progressDialog.show();
        String url = prefs.getString("wsImageUpload", "") +objectId+"/"+formId;
        Request<NetworkResponse> request = new BitmapUploadRequest(this, Request.Method.POST, url, new ImageUploadSuccessListener(this), new ImageUploadErrorListener(this), bit);
        // Initial timeout 0 ms, at most one retry, backoff multiplier 1.0; Volley grows the
        // timeout by the timeout times the multiplier, and 0 times 1.0 adds nothing, so the retry
        // keeps the same 0 ms setting.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Takes the bitmap carried in the result's "data" extra, writes it as PNG to a new file at the
     * top of external storage, reads that file back and uploads the decoded copy. A missing intent
     * or extra throws here and is caught by onActivityResult, which shows the error toast.
     */
    private void saveCapturedImage(Intent data) {
        bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the bytes written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bytes);

        // The file name is the current time in milliseconds plus ".png", so a clock reading of
        // 123456 gives "123456.png".
        File fileName = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");

        try {
            // createNewFile returns false when the file already exists, and the stream opened next
            // truncates and rewrites the file either way, so its result does not change what
            // happens.
            fileName.createNewFile();

            try (FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {

                fileOutputStream.write(bytes.toByteArray());

            }
            // The upload gets the bitmap decoded from the file just written, not the in-memory
            // bitmap field.
            Bitmap uploadBitmap = BitmapFactory.decodeFile(fileName.toString());
            uploadImage(uploadBitmap);

        } catch (FileNotFoundException e) {
            // Either failure logs the stack trace and shows the generic error toast; no upload has
            // started and the dialog was never shown, so there is nothing to dismiss.
            e.printStackTrace();
            Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the form description for formId; the reply arrives in onResult under the "get_form"
     * tag. The address is the "wsGetForm" preference followed by "null/null/" and the form id, so
     * form id 12 gives an address ending in "null/null/12". When no network is reported, only a
     * toast appears and the dialog is never opened.
     */
    private void loadForm() {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                // Fire off a request to the URL.
                progressDialog.show();
                HashMap<String, String> pairs = new HashMap<String, String>();
                ApiClient apiClient = new ApiClient(this);
                apiClient.callback = this;
                apiClient.sendTokenRequest(this, prefs.getString("wsGetForm", "") + "null/null/" + formId, "get_form", pairs);
            } else {
                Toast.makeText(this, this.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Dismissed here because the dialog was shown before the request call that threw.
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Requests the stored record named by recordGuid under the "get_singleRecord" tag; that
     * reply's handler calls loadForm, so the form is only built once savedRecord is in place.
     */
    private void loadSingleRecord() {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog.show();
                ApiClient apiClient = new ApiClient(this);
                apiClient.callback = this;
                String url = prefs.getString("wsGetSingleRecord", "") + this.recordGuid;
                // The guid is saved in preferences under "guid" before the request is sent.
                prefs.edit().putString("guid", this.recordGuid).apply();
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("", "");
                apiClient.sendTokenRequest(this, url, "get_singleRecord", pairs);
            } else {
                Toast.makeText(this, this.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles every server reply, choosing the branch by tag without regard to case. Each branch
     * first dismisses the progress dialog, then treats a "Success" status as done, an "Error"
     * whose message equals the session-closed string as an expired session that calls logout, and
     * any other status or any parse failure as a generic error toast.
     */
    @Override
    public void onResult(String result, String tag) {
        if (tag.equalsIgnoreCase("get_singleRecord")) {
            try {
                progressDialog.dismiss();
                // This branch parses with Gson into SerializableResponse while the others use
                // org.json directly; data is turned back into text and reparsed so savedRecord is
                // an org.json object.
                SerializableResponse serializableResponse = gson.fromJson(result, SerializableResponse.class);
                if(serializableResponse.status.equals("Success")){
                    savedRecord=new JSONObject(serializableResponse.data.toString());
                    // loadForm shows the dialog again for the second request, which is why it was
                    // dismissed just before.
                    loadForm();
                }else if(serializableResponse.status.equals("Error")){
                    if(serializableResponse.message.equals(this.getResources().getString(R.string.session_closed))){
                        Toast.makeText(this, this.getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                        logout();
                    }else{
                        Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
                return;
            } catch (Exception e) {
                Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        } else if (tag.equalsIgnoreCase("get_form")) {
            try {
                progressDialog.dismiss();
                // Reset here so that only sub-form fields from this reply are stored.
                fieldsById = new JSONObject();
                JSONObject jsonObjRoot = new JSONObject(result);
                if (jsonObjRoot.getString("status").equals("Success")) {
                    // The title view is added first, so it sits above every field; fields then
                    // follow in the order of the groups and of the fields within each group.
                    formLayout.addView(this.createFormTitle(jsonObjRoot.getString("formName")));
                    objectId = jsonObjRoot.getString("objId");
                    // The array is copied through its text form, so the loop below reads a
                    // separate copy rather than the array inside jsonObjRoot.
                    JSONArray groups = new JSONArray(jsonObjRoot.getJSONArray("arr").toString());
                    // Each field's properties come from its "controls" array, where each entry
                    // pairs a "controlPropName" with a "propValue". Names not listed for a control
                    // type are ignored, a repeated name keeps the last value, and when absent the
                    // label stays "No Lable" while visible and enabled stay false.
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject group = groups.getJSONObject(i);
                        JSONArray fields = group.getJSONArray("fields");
                        for (int j = 0; j < fields.length(); j++) {
                            JSONObject field = fields.getJSONObject(j);
                            int fieldId = field.getInt("fID");
                            // Only the "text", "date", "number", "password" and "email" type names
                            // of a textbox produce a view; any other type name adds nothing for
                            // that field.
                            if (field.getString("controlName").equals("textbox")) {
                                if (field.getString("typeName").equals("text")) {
                                    JSONArray controls = field.getJSONArray("controls");
                                    String label = "No Lable";
                                    String maxlength = "";
                                    String placeholder = "";
                                    String defaultValue = "";
                                    String iconResourceName = "";
                                    boolean visible = false;
                                    boolean enabled = false;
                                    for (int k = 0; k < controls.length(); k++) {
                                        JSONObject control = controls.getJSONObject(k);
                                        if (control.getString("controlPropName").equals("label")) {
                                            label = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("maxlength")) {
                                            maxlength = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("placeholder")) {
                                            placeholder = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("visible")) {
                                            // org.json getBoolean accepts a JSON boolean or the
                                            // strings "true" and "false" in any case; any other
                                            // value throws, which ends the build and shows the
                                            // error toast while the views already added stay on
                                            // screen.
                                            visible = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("enabled")) {
                                            enabled = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("item_icon")) {
                                            iconResourceName = control.getString("propValue");
                                        }
                                    }
                                    formLayout.addView(this.createTextField(field.getString("fieldTitle"), fieldId, label, maxlength,
                                            placeholder, visible, enabled, defaultValue, iconResourceName, savedRecord));
                                } else if (field.getString("typeName").equals("date")) {
                                    JSONArray controls = field.getJSONArray("controls");
                                    String label = "No Lable";
                                    String maxlength = "";
                                    String placeholder = "";
                                    String defaultValue = "";
                                    boolean visible = false;
                                    boolean enabled = false;
                                    for (int k = 0; k < controls.length(); k++) {
                                        JSONObject control = controls.getJSONObject(k);
                                        if (control.getString("controlPropName").equals("label")) {
                                            label = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("maxlength")) {
                                            maxlength = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("placeholder")) {
                                            placeholder = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("visible")) {
                                            visible = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("enabled")) {
                                            enabled = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("item_icon")) {
                                            String iconResourceName = control.getString("propValue");
                                        }
                                    }
                                    formLayout.addView(this.createDateField(field.getString("fieldTitle"), fieldId, label, maxlength,
                                            placeholder, visible, enabled, savedRecord));
                                } else if (field.getString("typeName").equals("number")) {
                                    JSONArray controls = field.getJSONArray("controls");
                                    String label = "No Lable";
                                    String maxlength = "";
                                    String placeholder = "";
                                    String iconResourceName = "";
                                    boolean visible = false;
                                    boolean enabled = false;
                                    for (int k = 0; k < controls.length(); k++) {
                                        JSONObject control = controls.getJSONObject(k);
                                        if (control.getString("controlPropName").equals("label")) {
                                            label = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("maxlength")) {
                                            maxlength = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("placeholder")) {
                                            placeholder = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("visible")) {
                                            enabled = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("enabled")) {
                                            visible = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("defaultValue")) {
                                            String defaultValue = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("item_icon")) {
                                            iconResourceName = control.getString("propValue");
                                        }
                                    }
                                    formLayout.addView(this.createNumberField(field.getString("fieldTitle"), fieldId, label, maxlength,
                                            placeholder, enabled, visible, iconResourceName, savedRecord));
                                } else if (field.getString("typeName").equals("password")) {
                                    JSONArray controls = field.getJSONArray("controls");
                                    String label = "No Lable";
                                    String maxlength = "";
                                    String placeholder = "";
                                    String defaultValue = "";
                                    String iconResourceName = "";
                                    boolean visible = false;
                                    boolean enabled = false;
                                    for (int k = 0; k < controls.length(); k++) {
                                        JSONObject control = controls.getJSONObject(k);
                                        if (control.getString("controlPropName").equals("label")) {
                                            label = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("maxlength")) {
                                            maxlength = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("placeholder")) {
                                            placeholder = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("visible")) {
                                            enabled = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("enabled")) {
                                            visible = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("item_icon")) {
                                            iconResourceName = control.getString("propValue");
                                        }
                                    }
                                    formLayout.addView(this.createPasswordField(field.getString("fieldTitle"), fieldId, label, maxlength,
                                            placeholder, enabled, visible, defaultValue, iconResourceName, savedRecord));
                                } else if (field.getString("typeName").equals("email")) {
                                    JSONArray controls = field.getJSONArray("controls");
                                    String label = "No Lable";
                                    String maxlength = "";
                                    String placeholder = "";
                                    String iconResourceName = "";
                                    boolean visible = false;
                                    boolean enabled = false;
                                    for (int k = 0; k < controls.length(); k++) {
                                        JSONObject control = controls.getJSONObject(k);
                                        if (control.getString("controlPropName").equals("label")) {
                                            label = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("maxlength")) {
                                            maxlength = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("placeholder")) {
                                            placeholder = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("visible")) {
                                            enabled = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("enabled")) {
                                            visible = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("defaultValue")) {
                                            String defaultValue = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("item_icon")) {
                                            iconResourceName = control.getString("propValue");
                                        }
                                    }
                                    formLayout.addView(this.createEmailField(field.getString("fieldTitle"), fieldId, label, maxlength,
                                            placeholder, enabled, visible, iconResourceName, savedRecord));
                                }
                            } else if (field.getString("controlName").equals("radio")) {
                                JSONArray controls = field.getJSONArray("controls");
                                String label = "No Lable";
                                boolean visible = false;
                                boolean enabled = false;
                                for (int k = 0; k < controls.length(); k++) {
                                    JSONObject control = controls.getJSONObject(k);
                                    if (control.getString("controlPropName").equals("label")) {
                                        label = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("visible")) {
                                        visible = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("enabled")) {
                                        enabled = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("defaultValue")) {
                                        String defaultValue = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("item_icon")) {
                                        String iconResourceName = control.getString("propValue");
                                    }
                                }
                                // Radio options are the "options" strings of staticValIfList in
                                // array order; if that key is missing, getJSONArray throws and the
                                // remaining fields are not built.
                                JSONArray staticVal = field.getJSONArray("staticValIfList");
                                String list[] = new String[staticVal.length()];
                                for (int k = 0; k < staticVal.length(); k++) {
                                    JSONObject object = staticVal.getJSONObject(k);
                                    list[k] = object.getString("options");
                                }
                                formLayout.addView(this.createRadioGroup(field.getString("fieldTitle"), fieldId, label, list, visible, enabled, savedRecord));
                            } else if (field.getString("controlName").equals("checkbox")) {
                                JSONArray controls = field.getJSONArray("controls");
                                String label = "No Lable";
                                boolean visible = false;
                                boolean enabled = false;
                                for (int k = 0; k < controls.length(); k++) {
                                    JSONObject control = controls.getJSONObject(k);
                                    if (control.getString("controlPropName").equals("label")) {
                                        label = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("visible")) {
                                        visible = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("enabled")) {
                                        enabled = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("defaultValue")) {
                                        String defaultValue = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("item_icon")) {
                                        String iconResourceName = control.getString("propValue");
                                    }
                                }
                                // Check box options are read the same way as radio options, so a
                                // missing staticValIfList also stops the build here.
                                JSONArray staticVal = field.getJSONArray("staticValIfList");
                                String list[] = new String[staticVal.length()];
                                for (int k = 0; k < staticVal.length(); k++) {
                                    JSONObject object = staticVal.getJSONObject(k);
                                    list[k] = object.getString("options");
                                }
                                formLayout.addView(this.createCheckBoxGroup(field.getString("fieldTitle"), fieldId, label, list,
                                        visible, enabled, savedRecord));
                            } else if (field.getString("controlName").equals("dropdown")) {
                                JSONArray controls =field.getJSONArray("controls");
                                String label = "No Lable";
                                boolean visible = false;
                                boolean enabled = false;
                                for (int k = 0; k < controls.length(); k++) {
                                    JSONObject control = controls.getJSONObject(k);
                                    if (control.getString("controlPropName").equals("label")) {
                                        // Unlike the other controls, an empty label value is
                                        // skipped here, so the dropdown keeps "No Lable" rather
                                        // than a blank label.
                                        if (!control.getString("propValue").isEmpty()) {
                                            label = control.getString("propValue");
                                        }
                                    } else if (control.getString("controlPropName").equals("visible")) {
                                        visible = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("enabled")) {
                                        enabled = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("defaultValue")) {
                                        String defaultValue = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("item_icon")) {
                                        String iconResourceName = control.getString("propValue");
                                    }
                                }
                                // Options come from staticValIfList when it is present and not
                                // null, otherwise from Bindings when that is present and not null;
                                // with neither, no spinner is added. For example,
                                // "staticValIfList": null with Bindings
                                // [{"options":"A"},{"options":"B"}] gives a spinner listing A then
                                // B.
                                if (field.has("staticValIfList")) {
                                    if (!field.isNull("staticValIfList")) {
                                        JSONArray staticVal =field.getJSONArray("staticValIfList");
                                        String list[] = new String[staticVal.length()];
                                        for (int k = 0; k < staticVal.length(); k++) {
                                            JSONObject object = staticVal.getJSONObject(k);
                                            list[k] = object.getString("options");
                                        }
                                        formLayout.addView(this.createSpinnerField(field.getString("fieldTitle"), fieldId, label, list, visible, enabled, savedRecord));
                                    } else if (field.has("Bindings") && !field.isNull("Bindings")) {
                                        JSONArray staticVal = field.getJSONArray("Bindings");
                                        String list[] = new String[staticVal.length()];
                                        for (int k = 0; k < staticVal.length(); k++) {
                                            JSONObject object = staticVal.getJSONObject(k);
                                            list[k] = object.getString("options");
                                        }
                                        formLayout.addView(this.createSpinnerField(field.getString("fieldTitle"), fieldId, label, list, visible, enabled, savedRecord));
                                    }
                                } else if (field.has("Bindings") && !field.isNull("Bindings")) {
                                    JSONArray staticVal =field.getJSONArray("Bindings");
                                    String list[] = new String[staticVal.length()];
                                    for (int k = 0; k < staticVal.length(); k++) {
                                        JSONObject object = staticVal.getJSONObject(k);
                                        list[k] = object.getString("options");
                                    }
                                    formLayout.addView(this.createSpinnerField(field.getString("fieldTitle"), fieldId, label, list, visible, enabled, savedRecord));
                                }
                            } else if (field.getString("controlName").equals("image")) {
                                JSONArray controls = field.getJSONArray("controls");
                                // The image control defaults its label to "Upload" rather than "No
                                // Lable".
                                String label = "Upload";
                                boolean visible = false;
                                boolean enabled = false;
                                for (int k = 0; k < controls.length(); k++) {
                                    JSONObject control = controls.getJSONObject(k);
                                    if (control.getString("controlPropName").equals("label")) {
                                        label = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("visible")) {
                                        visible = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("enabled")) {
                                        enabled = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("defaultValue")) {
                                        String defaultValue = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("item_icon")) {
                                        String iconResourceName = control.getString("propValue");
                                    }
                                }
                                formLayout.addView(this.createImageButton(field.getString("fieldTitle"), fieldId, label, visible, enabled, savedRecord));
                            } else if (field.getString("controlName").equals("textarea")) {
                                JSONArray controls =field.getJSONArray("controls");
                                String label = "No Lable";
                                String maxlength = "";
                                String placeholder = "";
                                int rows = 0;
                                String cols = "";
                                String value = "";
                                boolean autofucus = false;
                                boolean visible = false;
                                boolean enabled = false;
                                for (int k = 0; k < controls.length(); k++) {
                                    JSONObject control = controls.getJSONObject(k);
                                    if (control.getString("controlPropName").equals("label")) {
                                        label = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("maxlength")) {
                                        maxlength = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("placeholder")) {
                                        placeholder = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("rows")) {
                                        // rows is parsed as an integer, so "3" gives 3 while
                                        // "three" throws NumberFormatException and ends the build
                                        // through the catch below.
                                        rows = Integer.parseInt(control.getString("propValue"));
                                    } else if (control.getString("controlPropName").equals("cols")) {
                                        cols = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("value")) {
                                        value = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("autofocus")) {
                                        // Boolean.parseBoolean never throws: only "true" in any
                                        // case gives true, and anything else, such as "yes" or
                                        // "1", gives false.
                                        autofucus = Boolean.parseBoolean(control.getString("propValue"));
                                    } else if (control.getString("controlPropName").equals("visible")) {
                                        visible = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("enabled")) {
                                        enabled = control.getBoolean("propValue");
                                    } else if (control.getString("controlPropName").equals("defaultValue")) {
                                        String defaultValue = control.getString("propValue");
                                    } else if (control.getString("controlPropName").equals("item_icon")) {
                                        String iconResourceName = control.getString("propValue");
                                    }
                                }
                                formLayout.addView(this.createTextArea(field.getString("fieldTitle"), fieldId, label, maxlength, placeholder, rows,
                                        cols, value, autofucus, visible, enabled, savedRecord));
                            } else if (field.getString("controlName").equals("subForm")) {
                                if (savedRecord == null) {
                                    fieldsById.put(String.valueOf(fieldId), field);
                                    refreshSubFormField(fieldId, null);
                                } else {
                                    JSONArray controls =field.getJSONArray("controls");
                                    String label = "No Lable";
                                    String maxlength = "";
                                    String btnName = "";
                                    String subformId = "";
                                    boolean visible = false;
                                    boolean enabled = false;
                                    JSONArray displayFields = null;
                                    for (int k = 0; k < controls.length(); k++) {
                                        JSONObject control = controls.getJSONObject(k);
                                        if (control.getString("controlPropName").equals("label")) {
                                            label = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("maxlength")) {
                                            maxlength = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("btnName")) {
                                            btnName = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("visible")) {
                                            visible = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("enabled")) {
                                            enabled = control.getBoolean("propValue");
                                        } else if (control.getString("controlPropName").equals("defaultValue")) {
                                            String defaultValue = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("subFormId")) {
                                             subformId = control.getString("propValue");
                                        } else if (control.getString("controlPropName").equals("displayFields")) {
                                             displayFields = new JSONArray();
                                            displayFields = control.getJSONArray("propValue");
                                        } else if (control.getString("controlPropName").equals("item_icon")) {
                                            String iconResourceName = control.getString("propValue");
                                        }
                                    }

                                    JSONArray subObjectList=null;

                                    // The saved entries are used only when savedRecord has a
                                    // non-null, non-empty value under the field's title; a value
                                    // there that is not a JSON array makes getJSONArray throw into
                                    // the catch.
                                    if(savedRecord.has(field.getString("fieldTitle"))&&!savedRecord.isNull(field.getString("fieldTitle"))
                                        &&!savedRecord.getString(field.getString("fieldTitle")).isEmpty()){
                                      subObjectList=savedRecord.getJSONArray(field.getString("fieldTitle"));
                                        // Attaching the entries to the field JSON before storing
                                        // it lets refreshSubFormField find them as
                                        // subObjectDataList when an entry is later added or
                                        // edited.
                                        field.put("subObjectDataList",subObjectList);
                                    }

                                    fieldsById.put(String.valueOf(fieldId), field);
                                    formLayout.addView(this.createSubForm(field.getString("fieldTitle"), field.getInt("fID"), label, maxlength, btnName, subformId, field.getString("typeName"), subObjectList,
                                            visible, enabled, displayFields,savedRecord));
                                }
                            }
                        }
                    }
                    // Once every field is built, a new record shows the submit button, while an
                    // existing one locks all inputs and shows the edit button instead.
                    if(recordGuid.isEmpty()){
                        editFab.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }else{
                        setChildrenEditable(false, baseLayout);
                        editFab.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        editFab.setEnabled(true);
                    }
                }else if (jsonObjRoot.getString("status").equals("Error")) {
                    if(jsonObjRoot.getString("message").equals(this.getResources().getString(R.string.session_closed))){
                        Toast.makeText(this,this.getString(R.string.msg_session_expi),Toast.LENGTH_SHORT).show();
                        logout();
                    }else{
                        Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
                return;
            } catch (Exception e) {
                // Views added before the failure remain in formLayout, and the buttons keep
                // whatever visibility they had, since the visibility switch above was never
                // reached.
                progressDialog.dismiss();
                Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        } else if (tag.equalsIgnoreCase("update_records")) {
            try {
                progressDialog.dismiss();
                JSONObject jsonRootOject = new JSONObject(result);
                if (jsonRootOject.getString("status").equals("Success")) {
                    // On a confirmed update, the existing guid is added to resultData and the form
                    // is locked again with the edit button shown, the same state as after loading
                    // a saved record.
                    Toast.makeText(this, this.getString(R.string.msg_record_updated), Toast.LENGTH_SHORT).show();
                    // submitForm set resultData before this request was sent, so it is not null
                    // here.
                    resultData.put("guid", this.recordGuid);
                    recordSaved=true;
                    setChildrenEditable(false, baseLayout);
                    editFab.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    editFab.setEnabled(true);
                }else if (jsonRootOject.getString("status").equals("Error")) {
                    if(jsonRootOject.getString("message").equals(this.getResources().getString(R.string.session_closed))){
                        Toast.makeText(this,this.getString(R.string.msg_session_expi),Toast.LENGTH_SHORT).show();
                        logout();
                    }else{
                        Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }

        } else if (tag.equalsIgnoreCase("insert_records_subForm")) {
            try {
                progressDialog.dismiss();
                JSONObject jsonRootOject = new JSONObject(result);
                if (jsonRootOject.getString("status").equals("Success")) {
                    // The insert reply carries the new guid; keeping it in recordGuid makes the
                    // next submitForm call post to "wsUpdateRecords" plus that guid instead of
                    // inserting a second record.
                    recordGuid=jsonRootOject.getString("guid");
                    Toast.makeText(this, this.getString(R.string.msg_form_submitted_successfully), Toast.LENGTH_SHORT).show();
                    resultData.put("guid", this.recordGuid);
                    recordSaved=true;
                    setChildrenEditable(false, baseLayout);
                    editFab.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    editFab.setEnabled(true);
                }else if (jsonRootOject.getString("status").equals("Error")) {
                    if(jsonRootOject.getString("message").equals(this.getResources().getString(R.string.session_closed))){
                        Toast.makeText(this,this.getString(R.string.msg_session_expi),Toast.LENGTH_SHORT).show();
                        logout();
                    }else{
                        Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads every holder in formFields and sends the values as one record in a body of the form
     * {"data":[{"orgID":"null","objID":...,"createdby":"1","formId":...,"objfield":{name:
     * value}}]}. Two value maps are filled in step: jsonObjectValues goes to the server and
     * jsonObjectValue becomes resultData for the caller. When two holders share a fieldName, the
     * later put replaces the earlier value. When no network is reported, nothing is sent and no
     * dialog is shown.
     */
    final void submitForm() {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog.show();
                JSONObject jsonRequestRoot = new JSONObject();
                JSONArray jsonArrayRecords = new JSONArray();
                JSONObject jsonRecord = new JSONObject();
                jsonRecord.put("orgID", "null");
                jsonRecord.put("objID", objectId);
                jsonRecord.put("createdby", "1");
                jsonRecord.put("formId", formId);
                JSONObject jsonObjectValues = new JSONObject();
                JSONObject jsonObjectValue = new JSONObject();
                // Stays the empty string; it is only used for a sub-form that has no entries.
                String value = "";
                for (int k = 0; k < formFields.size(); k++) {
                    ViewHolder viewHolder = formFields.get(k);
                    if (viewHolder.type.equalsIgnoreCase("EditText")) {
                        EditText editText = (EditText) viewHolder.view;
                        jsonObjectValues.put(viewHolder.fieldName, editText.getText().toString());
                        jsonObjectValue.put(viewHolder.fieldName, editText.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("Date")) {
                        // Date fields are read from a TextView, so the value is whatever text the
                        // view shows.
                        TextView editText = (TextView) viewHolder.view;
                        jsonObjectValues.put(viewHolder.fieldName, editText.getText().toString());
                        jsonObjectValue.put(viewHolder.fieldName, editText.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("RadioGroup")) {
                        RadioGroup radioGroup = (RadioGroup) viewHolder.view;
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId gives -1 when nothing is chosen, and
                        // findViewById then returns null.
                        RadioButton rb = (RadioButton) findViewById(selectedId);
                        // With no option chosen the key is left out, as for an unchecked box.
                        if (rb != null) {
                            jsonObjectValues.put(viewHolder.fieldName, rb.getText().toString());
                            jsonObjectValue.put(viewHolder.fieldName, rb.getText().toString());
                        }
                    } else if (viewHolder.type.equalsIgnoreCase("CheckBox")) {
                        CheckBox checkBox = (CheckBox) viewHolder.view;
                        // An unchecked box adds no key, so a box left unchecked is absent from
                        // both maps.
                        if (checkBox.isChecked()) {
                            jsonObjectValues.put(viewHolder.fieldName, checkBox.getText().toString());
                            jsonObjectValue.put(viewHolder.fieldName, checkBox.getText().toString());
                        }
                    } else if (viewHolder.type.equalsIgnoreCase("Spinner")) {
                        Spinner spinner = (Spinner) viewHolder.view;
                        // getSelectedItem returns null for a spinner with no items, and toString
                        // on it then throws into the catch below, so nothing is sent.
                        jsonObjectValues.put(viewHolder.fieldName, spinner.getSelectedItem().toString());
                        jsonObjectValue.put(viewHolder.fieldName, spinner.getSelectedItem().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("TextArea")) {
                        EditText editText = (EditText) viewHolder.view;
                        jsonObjectValues.put(viewHolder.fieldName, editText.getText().toString());
                        jsonObjectValue.put(viewHolder.fieldName, editText.getText().toString());
                    } else if (viewHolder.type.equalsIgnoreCase("ImageView")) {
                        ImageView imageView = (ImageView) viewHolder.view;
                        // The value sent for an image field is the view's content description
                        // text, not image data; a view with no content description throws here.
                        jsonObjectValues.put(viewHolder.fieldName, imageView.getContentDescription().toString());
                        jsonObjectValue.put(viewHolder.fieldName, imageView.getContentDescription().toString());
                    } else if (viewHolder.type.equals("subForm")) {
                        // The view's tag holds the sub-form entries as JSON array text. Each entry
                        // is reduced to a one-key object mapping its objID to its guid, so
                        // [{"objID":"5","guid":"g1"}] becomes [{"5":"g1"}].
                        TextView subButton = (TextView) viewHolder.view;
                        if (subButton.getTag() != null) {
                            JSONArray subFormData = new JSONArray(subButton.getTag().toString());
                            JSONArray jsonArraySubforms = new JSONArray();
                            for (int l = 0; l < subFormData.length(); l++) {
                                JSONObject object = subFormData.getJSONObject(l);

                                JSONObject jsonObjectSub = new JSONObject();
                                jsonObjectSub.put(object.getString("objID"), object.getString("guid"));
                                jsonArraySubforms.put(jsonObjectSub);
                            }
                            jsonObjectValues.put(viewHolder.fieldName, jsonArraySubforms);
                            jsonObjectValue.put(viewHolder.fieldName, jsonArraySubforms);
                        }else{
                            // With no entries, only the caller's map gets an empty string; the
                            // server payload leaves this field out.
                            jsonObjectValue.put(viewHolder.fieldName, value);
                        }

                    }
                }

                jsonRecord.put("objfield", jsonObjectValues);
                jsonArrayRecords.put(jsonRecord);
                jsonRequestRoot.put("data", jsonArrayRecords);
                ApiClient apiClient = new ApiClient(this);
                apiClient.callback = this;
                String url;
                String tag;
                String token;
                String postData;
                resultData = new JSONObject();
                // objID goes only into the caller's copy; the server record already carries it at
                // record level, and resultData ends up as the same object as jsonObjectValue.
                jsonObjectValue.put("objID", objectId);
                resultData = jsonObjectValue;

                // An empty recordGuid posts to "wsInsertRecords" under the
                // "insert_records_subForm" tag; otherwise it posts to "wsUpdateRecords" with the
                // guid appended, under "update_records". Both send the same body and the "token"
                // preference.
                if (recordGuid.isEmpty()) {
                    url = prefs.getString("wsInsertRecords", "");
                    tag = "insert_records_subForm";
                    token = prefs.getString("token", "");
                    postData = jsonRequestRoot.toString();
                } else {
                    url = prefs.getString("wsUpdateRecords", "") + recordGuid;
                    tag = "update_records";
                    token = prefs.getString("token", "");
                    postData = jsonRequestRoot.toString();
                }
                // The dialog shown above stays open until onResult handles the reply for this tag.
                apiClient.sendJsonBody(this, url, tag, Request.Method.POST, token, postData);

            } else {
                Toast.makeText(this, this.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the sub-form view for the field stored under fieldId. With null data, a fresh
     * view with no entries is appended to the end of the form. Otherwise data is placed in the
     * entry list, and the old view is swapped for a new one at the same position.
     */
    public void refreshSubFormField(int fieldId, JSONObject data) {
        try {
            // Works on a copy made by reparsing the stored text, so the stored field changes only
            // when the copy is put back; a fieldId that was never stored makes get throw and shows
            // the error toast.
            JSONObject field = new JSONObject(fieldsById.get(String.valueOf(fieldId)).toString());
            JSONArray controls = field.getJSONArray("controls");
            String label = "No Lable";
            String maxlength = "";
            String btnName = "";
            String subformId = "";
            boolean visible = false;
            boolean enabled = false;
            JSONArray displayFields = null;
            for (int k = 0; k < controls.length(); k++) {
                JSONObject control = controls.getJSONObject(k);
                if (control.getString("controlPropName").equals("label")) {
                    label = control.getString("propValue");
                } else if (control.getString("controlPropName").equals("maxlength")) {
                    maxlength = control.getString("propValue");
                } else if (control.getString("controlPropName").equals("btnName")) {
                    btnName = control.getString("propValue");
                } else if (control.getString("controlPropName").equals("visible")) {
                    visible = control.getBoolean("propValue");
                } else if (control.getString("controlPropName").equals("enabled")) {
                    enabled = control.getBoolean("propValue");
                } else if (control.getString("controlPropName").equals("defaultValue")) {
                    String defaultValue = control.getString("propValue");
                } else if (control.getString("controlPropName").equals("subFormId")) {
                    subformId = control.getString("propValue");
                } else if (control.getString("controlPropName").equals("displayFields")) {
                    displayFields = new JSONArray();
                    displayFields = control.getJSONArray("propValue");
                } else if (control.getString("controlPropName").equals("item_icon")) {
                    String iconResourceName = control.getString("propValue");
                }
            }
            // Without a non-null typeName the method adds or changes no view.
            if (field.has("typeName") && !field.isNull("typeName")) {
                JSONArray array=null;
                // The entry list is the stored subObjectDataList when present and not null, a new
                // empty array when the key is absent, and stays null when the key is present but
                // null.
                if (field.has("subObjectDataList")) {
                    if(!field.isNull("subObjectDataList")) {
                        array = field.getJSONArray("subObjectDataList");
                    }
                }else{
                    array=new JSONArray();
                }

                if(data!=null) {
                    // replace the entry at the edited position, or append a new one
                    if (!subFormEntryIndex.isEmpty()) {
                        // JSONArray.put(index, value) replaces the entry at that position, so
                        // editing entry 1 of a three-entry list keeps the length at 3. A position
                        // past the end pads the gap with nulls, so position 5 on a two-entry list
                        // gives a length of 6. subFormEntryIndex must be decimal text here, or
                        // parseInt throws and the catch below shows the error toast.
                        array.put(Integer.parseInt(subFormEntryIndex), data);
                    } else {
                        // With no edit position set, the entry is added at the end, so a two-entry
                        // list grows to three.
                        array.put(data);
                    }
                    // The updated list is written back so the next refresh for this field starts
                    // from it.
                    field.put("subObjectDataList", array);
                    fieldsById.put(String.valueOf(fieldId), field);

                    // container refers to the sub-form view being replaced, and the new view goes
                    // in at its old index. If container is not a child of formLayout, indexOfChild
                    // gives -1, and addView with -1 appends the view at the end.
                    int index = formLayout.indexOfChild(container);
                    formLayout.removeView(container);
                    container=this.createSubForm(field.getString("fieldTitle"), field.getInt("fID"), label, maxlength, btnName, subformId, field.getString("typeName"), array,
                            visible, enabled, displayFields,savedRecord);
                    formLayout.addView(container,index);
                }else{
                    // With no data, the view is built with no entries, no display fields and no
                    // saved record, and is appended after whatever the form already holds.
                    formLayout.addView(this.createSubForm(field.getString("fieldTitle"), field.getInt("fID"), label, maxlength, btnName, subformId, field.getString("typeName"),null,
                            visible, enabled, null,null));
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles results by request code: 1 with RESULT_OK saves and uploads the returned bitmap, 102
     * with any result code uploads the image at the returned URI whenever an intent came back, and
     * 103 with RESULT_OK adds or replaces a sub-form entry. Any failure shows the error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                saveCapturedImage(data);
            } else if (requestCode == 102 && data != null) {
                Uri imageData = data.getData();
                // MediaStore.Images.Media.getBitmap loads the full image from the content URI
                // synchronously, before the upload starts.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageData);
                uploadImage(bitmap);
            } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                // The entry arrives as JSON text in the "subObjectData" extra, the same key
                // onBackPressed uses to return data.
                JSONObject object = new JSONObject(data.getStringExtra("subObjectData"));
                refreshSubFormField(subFormFieldId, object);
                // Changing a sub-form entry unlocks the form and shows the submit button, so the
                // parent record has to be submitted again for the change to reach the server.
                setChildrenEditable(true, baseLayout);
                editFab.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                editFab.setEnabled(false);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a save, the back key returns resultData as JSON text in the "subObjectData" extra with
     * RESULT_OK; without a save it falls back to the default behaviour, and the caller sees
     * RESULT_CANCELED since no result was set.
     */
    @Override
    public void onBackPressed(){
        if(recordSaved){
            Intent intent = new Intent();
            intent.putExtra("subObjectData", resultData.toString());
            setResult(RESULT_OK, intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Views are bound before the intent is read because the no-guid path hides editFab, and the
     * connection checker and progress dialog are created before loading because both request
     * methods use them. If any step throws, the error toast is shown and every later step,
     * including listener setup, is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_native_subform);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            bindViews();
            // get the form id and, when editing, the record guid
            Intent intent = getIntent();
            formId = intent.getStringExtra("form_id");
            // With a guid the buttons are left as they are here and are set once the record and
            // form have loaded.
            if (intent.hasExtra("guid")) {
                recordGuid = intent.getStringExtra("guid");
            } else {
                editFab.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }

            /// set the connection checker object
            connectionChecker = new AppHelper(getApplicationContext());

            progressDialog = new ProgressDialog(NativeSubFormActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);

            if (recordGuid.isEmpty()) {
                loadForm();
            } else {
                loadSingleRecord();
            }

            // set onClick for button
            submitButton.setOnClickListener(new SubFormActionListener(this));
            editFab.setOnClickListener(new SubFormEditClickListener(this));
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through onBackPressed, so saved data is returned just as
        // with the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Must run after setContentView, since findViewById searches the layout that call inflated.
     */
    public void bindViews() {
        baseLayout=(RelativeLayout)findViewById(R.id.rlBase);
        editFab=(FloatingActionButton)findViewById(R.id.fabEdit);
       formLayout=(LinearLayout) findViewById(R.id.llForm);
        submitButton=(Button)findViewById(R.id.btnSubmit);

    }
}
