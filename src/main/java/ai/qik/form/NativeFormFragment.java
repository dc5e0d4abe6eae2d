/*
 * Builds a data-entry form at run time from a server form definition, fills it from a saved record
 * when one is given, and posts the entered values back. onCreate prepares the host activity,
 * helper and progress dialog. onCreateView binds the views and, depending on the "guid" argument,
 * starts either a Parse-backed form fetch or a record fetch that is followed by a JSON form fetch.
 * Both onResult overloads add field views to formLayout through host factory methods and keep
 * sub-form definitions in fieldDataMap. submitForm reads host.formFields to insert or update the
 * record, and onActivityResult handles captured images, gallery picks and returned sub-form items.
 */
package ai.qik.form;

import ai.qik.AppActivity;
import ai.qik.api.RequestHandler;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.model.SerializableResponse;
import ai.qik.model.ViewHolder;
import ai.qik.net.ApiClient;
import ai.qik.net.ParseCache;
import ai.qik.net.ResultCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.parse.ParseObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment acts as the listener for every request it starts. The Object overload of onResult
 * handles a ParseObject form reply, and the String overload handles JSON text replies. Each
 * overload picks its branch from the request code string passed when the call was made. The fields
 * below are shared between these callbacks, so a handler depends on what an earlier step stored;
 * for example, recordData must be set before the JSON form reply arrives.
 */
public class NativeFormFragment extends Fragment implements ResultCallback, WebComponent, ai.qik.api.ResultCallback {

    /**
     * Record id; empty means a new record. It chooses between fetchForm and fetchSingleRecord in
     * onCreateView, between insert and update in submitForm, and whether the loaded JSON form ends
     * read-only. A successful insert stores the server's guid here, so a second submit from the
     * same screen becomes an update.
     */
    private String guid = "";

    /**
     * The submit button is shown while the form is editable and the edit button while it is
     * read-only. Each handler that changes mode sets both visibilities together, and it also sets
     * editFab's enabled state.
     */
    Button submitButton;
    FloatingActionButton editFab;
    /**
     * Form id from the "form_id" argument. It is passed to the Parse fetch, ends the
     * form-definition URL, is part of the image-upload URL and is sent as "formId" in the submit
     * body. It stays null when the argument is missing.
     */
    private String formId;

    /**
     * objId is set by a successful "get_form" response, from Parse or JSON. Image upload and
     * submit both read it.
     */
    private String objId;

    /**
     * Sub-form field definitions keyed by the field id as a decimal string, for example "7". Each
     * form response replaces it with a new empty object before adding views. The two sub-form
     * helpers read a copy of an entry, add an item and put the updated copy back, so the entry
     * keeps the newest item list for the next returned item.
     */
    private JSONObject fieldDataMap;
    /**
     * Saved record loaded by fetchSingleRecord, keyed by field title. It stays null for a new
     * entry, and onActivityResult uses that null to choose the sub-form helper that matches the
     * stored definition shape.
     */
    private JSONObject recordData;
    /**
     * Container that each generated field view is appended to, in response order, starting with
     * the form title.
     */
    private LinearLayout formLayout;
    /**
     * Most recent bitmap taken from a camera result or a gallery pick.
     */
    Bitmap photo;

    /**
     * The hosting activity cast to AppActivity in onCreate. It supplies the preferences holding
     * the service URLs and token, the Gson instance and the view factories. It also holds the
     * field holders read at submit and the sub-form state: container, subFormFieldId and
     * subFormEntryIndex.
     */
    AppActivity host;
    Context context;
    /**
     * Root layout handed to host.setChildrenEditable to switch the generated fields between
     * view-only and editable.
     */
    RelativeLayout baseLayout;

    /**
     * Created in onCreate as a non-cancelable ProgressDialog and held through its AlertDialog
     * type. Network starts show it, and the response and error paths in this class dismiss it.
     */
    AlertDialog progressDialog;
    /**
     * Helper built in onCreate. It checks network availability and reads typed values out of Parse
     * field property objects through its opt* methods.
     */
    AppHelper propReader;


    /**
     * The bitmap from the "data" extra is written as PNG to the external storage root as
     * <millis>.png, decoded back from that file, and uploaded. On any failure nothing is
     * uploaded and the error toast is shown.
     */
    private void saveCapturedImage(Intent data) {
        // A null extras bundle or a missing "data" entry makes the compress call below throw. That
        // happens before the try, so the exception reaches the catch in onActivityResult, which
        // shows the same error toast.
        Bundle extras = data.getExtras();
        photo = (Bitmap) extras.get("data");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality argument of 80 is ignored for PNG, which is lossless, so the bytes hold the
        // whole bitmap.
        photo.compress(Bitmap.CompressFormat.PNG, 80, stream);

        // Two captures in the same millisecond get the same name. createNewFile then returns
        // false, and the FileOutputStream overwrites the existing file.
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
        try {
            file.createNewFile();
            // try-with-resources closes the stream before decodeFile reads the file back, so the
            // decode sees every written byte.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] bitmapData = stream.toByteArray();

                fos.write(bitmapData);
            }
            // The bitmap that gets uploaded is the one decoded back from the file, not the extra
            // itself. If the file cannot be decoded, decodeFile returns null and that null is
            // passed to uploadImage.
            Bitmap bmp = BitmapFactory.decodeFile(String.valueOf(file));

            uploadImage(bmp);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog and queues an ImageUploadRequest for bmp on a newly created Volley
     * queue, with response and error listeners that each receive this fragment.
     * DefaultRetryPolicy(0, 1, 1.0F) sets an initial timeout of 0 ms, at most one retry and a
     * backoff multiplier of 1.0.
     */
    private void uploadImage(final Bitmap bmp) {
        progressDialog.show();
        // The upload URL is the wsImageUpload prefix followed by objId, "/" and formId. For
        // example, objId "7" and formId "12" give prefix + "7/12". Before a form response has
        // set objId, it is concatenated as "null".
        String urlImage = host.prefs.getString("wsImageUpload", "") + objId + "/" + formId;
        final Request<NetworkResponse> request = new ImageUploadRequest(this, Request.Method.POST, urlImage, new ImageUploadResponseListener(this), new ImageUploadErrorListener(this), bmp);
        final DefaultRetryPolicy policy = new DefaultRetryPolicy(0, 1, 1.0F);
        request.setRetryPolicy(policy);
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Creates the fragment with no arguments. The caller supplies "form_id", and "guid" for a
     * saved record, through setArguments before the view is created, because onCreateView reads
     * them there.
     */
    public static NativeFormFragment newInstance() {
        return new NativeFormFragment();
    }

    /**
     * New-entry path: asks RequestHandler for the form with request code "get_form", with this
     * fragment as listener. The reply is handled as a ParseObject in onResult(Object, String).
     * Without network only a toast appears and the form stays empty.
     */
    private void fetchForm() {
        try {
            // propReader is created in onCreate, so this method must not run before onCreate.
            if (propReader.isNetworkAvailable()) {
                progressDialog.show();
                RequestHandler handler = new RequestHandler();
                handler.listener = this;
                handler.fetchForm(formId, "get_form");

            } else {
                Toast.makeText(host, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("NativeFormFragment", e.getMessage(), e);
            // The null check covers an exception thrown before onCreate created the dialog. The
            // error toast is shown only inside that check.
            if (progressDialog != null) {
                progressDialog.dismiss();
                Toast.makeText(host, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step of the saved-record path, run from the "get_singleRecord" success handler after
     * recordData is set. The reply comes back as text to onResult(String, String) under
     * "get_form", where recordData is passed to every field factory.
     */
    private void fetchFormDefinition() {
        try {
            if (propReader.isNetworkAvailable()) {
                // The dialog shown here is dismissed at the start of the JSON "get_form" handler.
                progressDialog.show();
                HashMap<String, String> requestParams = new HashMap<>();
                ApiClient apiClient = new ApiClient(context);
                apiClient.callback = this;
                // The two path segments before formId are the literal text "null". For formId "12"
                // the URL is the wsGetForm preference followed by "null/null/12". The parameter
                // map stays empty.
                String url = host.prefs.getString("wsGetForm", "") + "null/null/" + formId;
                apiClient.sendTokenRequest(context, url, "get_form", requestParams);
            } else {
                Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Errors are reported only while a context exists; with no context the exception is
            // dropped without a toast.
            if (context != null) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First step of the saved-record path: requests the record for guid with code
     * "get_singleRecord". Its success handler stores recordData and then calls
     * fetchFormDefinition, so the form is built only after the record is known.
     */
    private void fetchSingleRecord() {
        try {
            if (propReader.isNetworkAvailable()) {
                progressDialog.show();
                ApiClient apiClient = new ApiClient(context);
                apiClient.callback = this;

                // The URL is the wsGetSingleRecord preference plus the guid; for guid "g1" it ends
                // in "g1".
                String url = host.prefs.getString("wsGetSingleRecord", "") + guid;
                // save  in preferences
                host.prefs.edit().putString("guid", guid).apply();
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("", "");
                apiClient.sendTokenRequest(context, url, "get_singleRecord", requestParams);
            } else {
                Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (context != null) {
                progressDialog.dismiss();
                Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            }

        }
    }

        /**
         * Collects the current field values and sends them as one record. The body has the shape
         * {"data":[{"orgID":"null","objID":objId,"createdby":"1","formId":formId,"objfield":{...}}]},
         * where orgID and createdby are fixed strings and objfield maps each field name to its
         * value. An exception while reading a field, such as a cast that does not fit the view,
         * aborts the whole submit with the error toast, and nothing is sent.
         */
        final void submitForm() {
            try {
                if (propReader.isNetworkAvailable()) {
                    progressDialog.show();
                    JSONObject jsonBodyObj = new JSONObject();
                    JSONArray jsonArr = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("orgID", "null");
                    // objId comes from the last form response. If none has arrived it is null, and
                    // org.json's put with a null value removes the key, so "objID" is left out of
                    // the body.
                    object.put("objID", objId);
                    object.put("createdby", "1");
                    object.put("formId", formId);

                    JSONObject data = new JSONObject();
                    // Each ViewHolder's type string decides the class its view is cast to. A
                    // holder whose type and view disagree throws a ClassCastException and ends the
                    // submit.
                    for (int i = 0; i < host.formFields.size(); i++) { // loop through children which are added dynamically
                        final ViewHolder singleField = host.formFields.get(i);
                        // Values are keyed by fieldName and dispatched on type. A
                        // ViewHolder whose type matches none of these types contributes
                        // nothing. Duplicate keys keep the later field's value.
                        if (singleField.type.equalsIgnoreCase("EditText")) {
                            EditText singleEditText = (EditText) singleField.view;
                            // The Editable itself is stored rather than its string. org.json
                            // writes it as text through toString when the body is serialized.
                            data.put(singleField.fieldName, singleEditText.getText());

                        } else if (singleField.type.equalsIgnoreCase("Date")) {
                            TextView txt = (TextView) singleField.view;
                            // Date fields send whatever text their TextView currently shows, in
                            // the format the date view wrote.
                            data.put(singleField.fieldName, txt.getText().toString());

                        } else if (singleField.type.equalsIgnoreCase("RadioGroup")) {
                            RadioGroup rg = (RadioGroup) singleField.view;

                            int checkedRadioButtonId = rg.getCheckedRadioButtonId();
                            // getCheckedRadioButtonId returns -1 when nothing is checked, and
                            // findViewById(-1) returns null; the check below handles that case.
                            RadioButton button = rg.findViewById(checkedRadioButtonId);
                            // With no option chosen the key is left out, as for an unchecked box.
                            if (button != null) {
                                data.put(singleField.fieldName, button.getText().toString());
                            }

                        } else if (singleField.type.equalsIgnoreCase("CheckBox")) {
                            CheckBox checkbox = (CheckBox) singleField.view;
                            // Only a checked box writes its value, so unchecked boxes leave the
                            // key absent. When several boxes share one fieldName, the last
                            // checked one in list order wins because put overwrites.
                            if (checkbox.isChecked()) {
                                data.put(singleField.fieldName, checkbox.getText().toString());
                            }

                        } else if (singleField.type.equalsIgnoreCase("Spinner")) {
                            Spinner spinner = (Spinner) singleField.view;
                            // getSelectedItem is null for a spinner with no items. toString then
                            // throws, and the submit is aborted.
                            data.put(singleField.fieldName, spinner.getSelectedItem().toString());

                        } else if (singleField.type.equalsIgnoreCase("TextArea")) {
                            EditText textArea = (EditText) singleField.view;
                            data.put(singleField.fieldName, textArea.getText().toString());

                        } else if (singleField.type.equalsIgnoreCase("ImageView")) {
                            ImageView img = (ImageView) singleField.view;
                            // Image fields send their content description as the value. The image
                            // view must have a description set before submit, because a null
                            // description throws and aborts the submit.
                            data.put(singleField.fieldName, img.getContentDescription().toString());

                        } else if (singleField.type.equals("subForm")) {
                            // subForm is matched with case-sensitive equals, unlike each of the
                            // other types here, which use equalsIgnoreCase.
                            TextView textView = (TextView) singleField.view;
                            // The TextView's tag must be JSON array text. Without a tag the field
                            // adds nothing to the body.
                            if (textView.getTag() != null) {
                                JSONArray jsonArray = new JSONArray(textView.getTag().toString());
                                JSONArray objectJSONArray = new JSONArray();
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                                    JSONObject objectJSONObject = new JSONObject();
                                    // Each item becomes a one-key object that maps its objID to
                                    // its guid. For the tag [{"objID":"5","guid":"g1","name":"x"}]
                                    // the value sent is [{"5":"g1"}]. Other keys are dropped, and
                                    // an item that lacks either key throws.
                                    objectJSONObject.put(jsonObject.getString("objID"), jsonObject.getString("guid"));
                                    objectJSONArray.put(objectJSONObject);
                                }
                                data.put(singleField.fieldName, objectJSONArray);
                            }
                        }
                    }
                    // The record object is wrapped as the single element of the "data" array.
                    object.put("objfield", data);
                    jsonArr.put(object);
                    jsonBodyObj.put("data", jsonArr);

                    ApiClient apiClient = new ApiClient(context);
                    apiClient.callback = this;
                    // An empty guid posts to wsInsertRecords with code "insert_records"; otherwise
                    // the body goes to wsUpdateRecords plus the guid with "update_records". Both
                    // requests send the stored "token" preference with the JSON text, and their
                    // replies are handled in onResult(String, String).
                    if (guid.isEmpty()) {
                        String url = host.prefs.getString("wsInsertRecords", "");
                        apiClient.sendJsonBody(context, url, "insert_records", Request.Method.POST, host.prefs.getString("token", ""), jsonBodyObj.toString());
                    } else {
                        //update data
                        String url = host.prefs.getString("wsUpdateRecords", "") + guid;
                        apiClient.sendJsonBody(context, url, "update_records", Request.Method.POST, host.prefs.getString("token", ""), jsonBodyObj.toString());
                    }
                } else {
                    // Without network the dialog is not shown and nothing is sent.
                    Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                if (context != null) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * bindViews runs before any fetch, because the response handlers add views to formLayout
         * and toggle editFab and submitButton. An exception here is only logged. The method then
         * returns the inflated view partly set up, or null if inflation itself failed.
         */
        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View view = null;
            try {
                view = inflater.inflate(R.layout.fragment_native_form, container, false);
                bindViews(view);
                Bundle bundle = getArguments();
                // A missing "form_id" leaves formId null, and the fetch still runs with it.
                if (bundle != null && bundle.containsKey("form_id")) {

                    this.formId = bundle.getString("form_id");
                }
                // Only the absence of the "guid" key sets new-entry mode here. For a saved record
                // the mode is set later by the JSON "get_form" handler once the fields exist.
                if (bundle != null && bundle.containsKey("guid")) {
                    this.guid = bundle.getString("guid");

                } else { //new entry
                    editFab.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
                // getString returns null when "guid" maps to null. This line turns that into an
                // empty string, so a null guid takes the new-entry path.
                if (this.guid == null) guid = "";
                if (guid.isEmpty()) {
                    fetchForm();
                } else {
                    fetchSingleRecord();
                }

                // Each click listener is constructed with this fragment. What a click does is
                // defined in the listener classes.
                submitButton.setOnClickListener(new RetryClickListener(this));
                editFab.setOnClickListener(new RefreshClickListener(this));
            } catch (Exception e) {
                Log.e("NativeFormFragment", "Error For : NativeFormFragment onCreateView=" + e);
            }
            return view;
        }

        /**
         * Handles three request codes: 1 for a camera capture, 102 for a gallery pick and 103 for
         * a sub-form item returned from another screen. Other codes, and a camera or sub-form
         * result that is not RESULT_OK, are ignored. Any exception, including one thrown inside
         * saveCapturedImage before its own try, ends in the error toast.
         */
        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            try {
                //capture image from camera
                if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
                    saveCapturedImage(data);
                }
                // select image from gallery
                else if (requestCode == 102 && data != null) {
                    // The gallery branch checks only that data is non-null, not the result code.
                    // The picked Uri is read through the content resolver into photo and uploaded
                    // directly, without writing a file.
                    Uri cropImageUri = data.getData();
                    photo = MediaStore.Images.Media.getBitmap(host.getContentResolver(), cropImageUri);
                    uploadImage(photo);
                }

                // add new record or update old record
                else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                    // The "subObjectData" extra must be JSON object text. host.subFormFieldId must
                    // be the field id under which the sub-form definition was stored in
                    // fieldDataMap.
                    // Without a saved record the definition has the Parse properties shape.
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("subObjectData"));
                    // For host.subFormFieldId 7, the title is read from fieldDataMap entry "7".
                    // The Parse handler added that entry's "fieldTitle" before storing it, so this
                    // read depends on the definition coming from that path.
                    if (recordData == null) addSubFormWithTitle(fieldDataMap.getJSONObject(String.valueOf(host.subFormFieldId)).getString("fieldTitle"), host.subFormFieldId, jsonObject);
                    else addSubFormItem(host.subFormFieldId, jsonObject);
                    // The form becomes editable and shows the submit button, so the new item can
                    // be sent with the rest of the record. editFab is disabled as well as hidden.
                    host.setChildrenEditable(true, baseLayout);
                    editFab.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    editFab.setEnabled(false);
                }
            } catch (Exception e) {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Redraws one sub-form from a definition in the JSON "controls" shape, first adding a
         * returned item to its list when one is given. The definition is re-parsed from its text,
         * so changes stay on the copy until it is put back into fieldDataMap. An id missing from
         * fieldDataMap makes get throw, which ends in the error toast.
         */
        public void addSubFormItem ( final int fieldId, JSONObject subObject){
            try {
                final JSONObject singleFieldObj = new JSONObject(fieldDataMap.get(String.valueOf(fieldId)).toString());
                final JSONArray controls = singleFieldObj.getJSONArray("controls");
                String labelCaption = "No Lable";
                String maxlength = "";
                String btnName = "";
                String subFormId = "";

                boolean visible = false;
                boolean enable = false;
                JSONArray displayFields = null;

                // Settings come from the controls list of {controlPropName, propValue} pairs. A
                // later pair with the same name overwrites an earlier one, and names that do not
                // appear keep the defaults above, such as "No Lable". getBoolean also accepts the
                // strings "true" and "false".
                for (int k = 0; k < controls.length(); k++) {
                    JSONObject controlObj = controls.getJSONObject(k);
                    if (controlObj.getString("controlPropName").equals("label")) {
                        labelCaption = controlObj.getString("propValue");
                    } else if (controlObj.getString("controlPropName").equals("maxlength")) {
                        maxlength = controlObj.getString("propValue");
                    } else if (controlObj.getString("controlPropName").equals("btnName")) {
                        btnName = controlObj.getString("propValue");
                    } else if (controlObj.getString("controlPropName").equals("visible")) {
                        visible = controlObj.getBoolean("propValue");
                    } else if (controlObj.getString("controlPropName").equals("enabled")) {
                        enable = controlObj.getBoolean("propValue");
                    } else if (controlObj.getString("controlPropName").equals("defaultValue")) {
                        controlObj.getString("propValue");
                    } else if (controlObj.getString("controlPropName").equals("subFormId")) {
                        subFormId = controlObj.getString("propValue");
                    } else if (controlObj.getString("controlPropName").equals("displayFields")) {
                        JSONArray displayArr = new JSONArray();
                        displayFields = controlObj.getJSONArray("propValue");
                    } else if (controlObj.getString("controlPropName").equals("item_icon")) {
                        controlObj.getString("propValue");
                    }
                }
                // Without a non-null typeName nothing is added or redrawn.
                if (singleFieldObj.has("typeName") && !singleFieldObj.isNull("typeName")) {
                    JSONArray subObjectDataList = null;
                    // A missing list starts empty, but a list stored as JSON null stays null.
                    // Adding an item to it then throws, and the error toast is shown.
                    if (singleFieldObj.has("subObjectDataList")) {
                        if (!singleFieldObj.isNull("subObjectDataList")) {
                            subObjectDataList = singleFieldObj.getJSONArray("subObjectDataList");
                        }
                    } else {
                        subObjectDataList = new JSONArray();
                    }
                    // A null subObject means "draw only"; a non-null one means "add and redraw in
                    // place".
                    if (subObject != null) {
                        if (!host.subFormEntryIndex.isEmpty()) {
                            // A non-empty host.subFormEntryIndex is parsed as a list index, and the
                            // new item replaces the entry at that position instead of being
                            // appended.
                            // For example, "2" overwrites item 2. JSONArray.put with an index past
                            // the end pads the gap with nulls. A negative or non-numeric value
                            // throws, and that ends in the error toast.
                            subObjectDataList.put(Integer.parseInt(host.subFormEntryIndex), subObject);

                        } else {
                            subObjectDataList.put(subObject);
                        }
                        singleFieldObj.put("subObjectDataList", subObjectDataList);
                        fieldDataMap.put(String.valueOf(fieldId), singleFieldObj);
                        // The view swapped out is whatever host.container holds, so it must be
                        // this sub-form's view for the swap to hit the right field. Its index is
                        // kept so the new view lands in the same place. If it is not a child of
                        // formLayout, indexOfChild gives -1, removeView does nothing, and addView
                        // with index -1 appends at the end.
                        int position = formLayout.indexOfChild(host.container);
                        formLayout.removeView(host.container);
                        // The new view becomes host.container, so the next returned item replaces
                        // this view again.
                        host.container = host.createSubForm(singleFieldObj.getString("fieldTitle"), singleFieldObj.getInt("fID"), labelCaption, maxlength, btnName, subFormId, singleFieldObj.getString("typeName"), subObjectDataList, visible, enable, displayFields, recordData);
                        formLayout.addView(host.container, position);
                    } else {
                        // With no item to add, a new sub-form view without list, display fields or
                        // record data is appended at the end, and fieldDataMap is not updated.
                        formLayout.addView(host.createSubForm(singleFieldObj.getString("fieldTitle"), singleFieldObj.getInt("fID"), labelCaption, maxlength, btnName, subFormId, singleFieldObj.getString("typeName"), null, visible, enable, null, null));
                    }
                }
            } catch (Exception e) {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * This overload handles only "get_form". result must be a ParseObject or null; any other
         * type fails the cast and lands in the catch. Field keys are looked up through string
         * resources, and each field's settings come from its properties object through propReader.
         * Views get null record data, so this path produces empty fields, and the edit and submit
         * buttons stay as onCreateView set them.
         */
        @Override
        public void onResult (Object result, String requestCode){
            if (requestCode.equalsIgnoreCase("get_form")) {// form definition from Parse
                try {
                    ParseObject object = (ParseObject) result;
                    // The whole object is logged as JSON through the ParseCache converter before
                    // any field is read.
                    Log.d("NativeFormFragment", ParseCache.getConverter().toJson(object));
                    // fieldDataMap is replaced before the null check, so even a null result drops
                    // the earlier sub-form definitions.
                    fieldDataMap = new JSONObject();

                    if (object != null) {
                        // The form's own id, as a JSON "get_form" reply gives it in objId.
                        objId = object.getObjectId();
                        this.formLayout.addView(host.createFormTitle(object.getString(getString(R.string.formName))));

                        JSONArray jArray = object.getJSONArray(getString(R.string.fields));
                        // A null or empty field list leaves only the title on screen.
                        if (jArray != null && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject singleFieldObj = jArray.getJSONObject(i);
                                String controlName = singleFieldObj.getString(getString(R.string.controlName));
                                String label = singleFieldObj.getString(getString(R.string.fieldTitle));
                                JSONObject jObj = singleFieldObj.getJSONObject(getString(R.string.properties));

                                // An unknown control name, or a textbox typeName other than the
                                // five handled below, adds no view.
                                switch (controlName) {
                                    case "textbox":
                                        // The textbox variants read the same property set. The
                                        // date view is given neither the default value nor the
                                        // icon, and the number and email views get the icon but
                                        // not the default value.
                                        String typeName = jObj.getString(getString(R.string.typeName));
                                        switch (typeName) {
                                            case "text":
                                                String textLabelCaption = propReader.optLabel("label", jObj);
                                                String textMaxlength = propReader.optString("maxlength", jObj);
                                                String textPlaceholder = propReader.optString("placeholder", jObj);
                                                boolean textVisible = propReader.optBoolean("visible", jObj);
                                                boolean textEnable = propReader.optBoolean("enabled", jObj);
                                                String textDefaultValue = propReader.optString("defaultValue", jObj);
                                                String textItemIcon = propReader.optString("item_icon", jObj);
                                                int textFieldId = propReader.optInt(getString(R.string.fID), jObj);

                                                this.formLayout.addView(host.createTextField(label, textFieldId, textLabelCaption, textMaxlength, textPlaceholder, textVisible, textEnable, textDefaultValue, textItemIcon, null));
                                                break;
                                            case "date":
                                                String dateLabelCaption = propReader.optLabel("label", jObj);
                                                String dateMaxlength = propReader.optString("maxlength", jObj);
                                                String datePlaceholder = propReader.optString("placeholder", jObj);
                                                boolean dateVisible = propReader.optBoolean("visible", jObj);
                                                boolean dateEnable = propReader.optBoolean("enabled", jObj);
                                                String dateDefaultValue = propReader.optString("defaultValue", jObj);
                                                String dateItemIcon = propReader.optString("item_icon", jObj);
                                                int dateFieldId = propReader.optInt(getString(R.string.fID), jObj);

                                                this.formLayout.addView(host.createDateField(label, dateFieldId, dateLabelCaption, dateMaxlength, datePlaceholder, dateVisible, dateEnable, null));
                                                break;

                                            case "number":
                                                String numLabelCaption = propReader.optLabel("label", jObj);
                                                String numMaxlength = propReader.optString("maxlength", jObj);
                                                String numPlaceholder = propReader.optString("placeholder", jObj);
                                                boolean numVis = propReader.optBoolean("visible", jObj);
                                                boolean numEnabled = propReader.optBoolean("enabled", jObj);
                                                String numDefaultValue = propReader.optString("defaultValue", jObj);
                                                String numItemIcon = propReader.optString("item_icon", jObj);
                                                int numFID = propReader.optInt(getString(R.string.fID), jObj);

                                                this.formLayout.addView(host.createNumberField(label, numFID, numLabelCaption, numMaxlength, numPlaceholder, numVis, numEnabled, numItemIcon, null));
                                                break;
                                            case "email":
                                                String emailLabelCaption = propReader.optLabel("label", jObj);
                                                String emailMaxlength = propReader.optString("maxlength", jObj);
                                                String emailPlaceholder = propReader.optString("placeholder", jObj);
                                                boolean emailVisible = propReader.optBoolean("visible", jObj);
                                                boolean emailEnable = propReader.optBoolean("enabled", jObj);
                                                String emailDefaultValue = propReader.optString("defaultValue", jObj);
                                                String emailItemIcon = propReader.optString("item_icon", jObj);
                                                int emailFieldId = propReader.optInt(getString(R.string.fID), jObj);

                                                this.formLayout.addView(host.createEmailField(label, emailFieldId, emailLabelCaption, emailMaxlength, emailPlaceholder, emailVisible, emailEnable, emailItemIcon, null));
                                                break;
                                            case "password":
                                                String passwordLabelCaption = propReader.optLabel("label", jObj);
                                                String passwordMaxlength = propReader.optString("maxlength", jObj);
                                                String passwordPlaceholder = propReader.optString("placeholder", jObj);
                                                boolean passwordVisible = propReader.optBoolean("visible", jObj);
                                                boolean passwordEnable = propReader.optBoolean("enabled", jObj);
                                                String passwordDefaultValue = propReader.optString("defaultValue", jObj);
                                                String passwordItemIcon = propReader.optString("item_icon", jObj);
                                                int passwordFieldId = propReader.optInt(getString(R.string.fID), jObj);

                                                this.formLayout.addView(host.createPasswordField(label, passwordFieldId, passwordLabelCaption, passwordMaxlength, passwordPlaceholder, passwordVisible, passwordEnable, passwordDefaultValue, passwordItemIcon, null));
                                                break;
                                        }
                                        break;
                                    case "radio":
                                        String radioLabelCaption = propReader.optLabel("label", jObj);
                                        boolean radioVisible = propReader.optBoolean("visible", jObj);
                                        boolean radioEnable = propReader.optBoolean("enabled", jObj);
                                        int radioFieldId = propReader.optInt(getString(R.string.fID), jObj);
                                        JSONArray radioOptionsArray = propReader.optJsonArray("staticValIfList", jObj);
                                        // Radio, checkbox and dropdown build option labels from
                                        // the "options" key of each list entry;
                                        // [{"options":"Yes"},{"options":"No"}] gives {"Yes","No"}.
                                        // A missing list adds no view. An entry without "options"
                                        // throws and stops the rest of the form.
                                        if (radioOptionsArray != null) {
                                            String[] options = new String[radioOptionsArray.length()];
                                            for (int k = 0; k < radioOptionsArray.length(); k++) {
                                                JSONObject obj = radioOptionsArray.getJSONObject(k);
                                                options[k] = obj.getString("options");
                                            }
                                            this.formLayout.addView(host.createRadioGroup(label, radioFieldId, radioLabelCaption, options, radioVisible, radioEnable, null));
                                        }
                                        break;
                                    case "checkbox":
                                        String cLabelCaption = propReader.optLabel("label", jObj);
                                        boolean cboxVisible = propReader.optBoolean("visible", jObj);
                                        boolean cboxEnable = propReader.optBoolean("enabled", jObj);
                                        final int cboxFieldId = propReader.optInt(getString(R.string.fID), jObj);
                                        JSONArray cboxOptionsArray = propReader.optJsonArray("staticValIfList", jObj);
                                        if (cboxOptionsArray != null) {
                                            String[] options = new String[cboxOptionsArray.length()];
                                            for (int k = 0; k < cboxOptionsArray.length(); k++) {
                                                JSONObject obj = cboxOptionsArray.getJSONObject(k);
                                                options[k] = obj.getString("options");
                                            }
                                            this.formLayout.addView(host.createCheckBoxGroup(label, cboxFieldId, cLabelCaption, options, cboxVisible, cboxEnable, null));
                                        }
                                        break;
                                    case "dropdown":
                                        String dLabelCaption = propReader.optLabel("label", jObj);
                                        boolean spinnerVisible = propReader.optBoolean("visible", jObj);
                                        boolean spinnerEnable = propReader.optBoolean("enabled", jObj);
                                        int spinnerFieldId = propReader.optInt(getString(R.string.fID), jObj);
                                        JSONArray spinnerOptionsArray = propReader.optJsonArray("staticValIfList", jObj);
                                        // A static option list takes priority. "Bindings" entries
                                        // are used only when it is missing, and with neither list
                                        // nothing is added.
                                        if (spinnerOptionsArray != null) {/* drop down static value*/
                                            String[] options = new String[spinnerOptionsArray.length()];
                                            for (int k = 0; k < spinnerOptionsArray.length(); k++) {
                                                JSONObject obj = spinnerOptionsArray.getJSONObject(k);
                                                options[k] = obj.getString("options");
                                            }
                                            this.formLayout.addView(host.createSpinnerField(label, spinnerFieldId, dLabelCaption, options, spinnerVisible, spinnerEnable, null));
                                        } else {
                                            spinnerOptionsArray = propReader.optJsonArray("Bindings", jObj);
                                            if (spinnerOptionsArray != null) {
                                                String[] options = new String[spinnerOptionsArray.length()];
                                                for (int k = 0; k < spinnerOptionsArray.length(); k++) {
                                                    JSONObject obj = spinnerOptionsArray.getJSONObject(k);
                                                    options[k] = obj.getString("options");
                                                }
                                                this.formLayout.addView(host.createSpinnerField(label, spinnerFieldId, dLabelCaption, options, spinnerVisible, spinnerEnable, null));
                                            }
                                        }
                                        break;
                                    case "image":
                                        String imgLabelCaption = propReader.optLabel("label", jObj);
                                        boolean imgVisible = propReader.optBoolean("visible", jObj);
                                        boolean imgEnable = propReader.optBoolean("enabled", jObj);
                                        int imgFieldId = propReader.optInt(getString(R.string.fID), jObj);
                                        this.formLayout.addView(host.createImageButton(label, imgFieldId, imgLabelCaption, imgVisible, imgEnable, null));
                                        break;
                                    case "textarea":
                                        String taLabelCaption = propReader.optLabel("label", jObj);
                                        String taMaxlength = propReader.optString("maxlength", jObj);
                                        String taPlaceholder = propReader.optString("placeholder", jObj);
                                        boolean taVis = propReader.optBoolean("visible", jObj);
                                        boolean taEnable = propReader.optBoolean("enabled", jObj);
                                        propReader.optString("defaultValue", jObj);
                                        // Text areas on this path get fixed values: empty initial
                                        // text and cols, zero rows and no autofocus.
                                        String taValue = "";
                                        String taItemIcon = propReader.optString("item_icon", jObj);
                                        int taFieldId = propReader.optInt(getString(R.string.fID), jObj);
                                        String taCols = "";
                                        int taRows = 0;
                                        boolean tAafocus = false;
                                        this.formLayout.addView(host.createTextArea(label, taFieldId, taLabelCaption, taMaxlength, taPlaceholder, taRows, taCols, taValue, tAafocus, taVis, taEnable, null));
                                        break;
                                    case "subForm":
                                        // The properties fID becomes the fieldDataMap key here, so
                                        // addSubFormWithTitle finds the entry under the id it is
                                        // handed.
                                        final int fieldId = propReader.optInt(getString(R.string.fID), jObj);
                                        // check if sub object from parent object is null
                                        if (recordData == null) {
                                            // jObj.put returns jObj itself, so the stored entry is
                                            // the properties object with "fieldTitle" added.
                                            // onActivityResult reads that title back for request
                                            // code 103.
                                            fieldDataMap.put(String.valueOf(fieldId), jObj.put("fieldTitle", label));
                                            addSubFormWithTitle(label, fieldId, null);
                                        } else {
                                            String labelCaption = propReader.optLabel("label", jObj);
                                            String maxlength = propReader.optString("maxlength", jObj);
                                            String btnName = propReader.optLabel("btnName", jObj);

                                            boolean visible = propReader.optBoolean("visible", jObj);
                                            boolean enable = propReader.optBoolean("enabled", jObj);
                                            String defaultValue = propReader.optString("defaultValue", jObj);
                                            String itemIcon = propReader.optString("item_icon", jObj);

                                            int subFormfieldId = propReader.optInt(getString(R.string.fID), jObj);
                                            String subFormId = propReader.optLabel("subFormId", jObj);
                                            JSONArray displayFields = propReader.optJsonArray("displayFields", jObj);
                                            JSONArray subObjectDataList = null;
                                            // A record value becomes the item list only when the
                                            // key is present, not JSON null and not empty as a
                                            // string. getJSONArray then needs an actual array, so
                                            // a non-empty value that is not an array throws.
                                            if (recordData.has(singleFieldObj.getString("fieldTitle")) && !recordData.isNull(singleFieldObj.getString("fieldTitle")) && !recordData.getString(singleFieldObj.getString("fieldTitle")).isEmpty()) {
                                                subObjectDataList = recordData.getJSONArray(singleFieldObj.getString("fieldTitle"));
                                                singleFieldObj.put("subObjectDataList", subObjectDataList);
                                            }
                                            fieldDataMap.put(String.valueOf(subFormfieldId), singleFieldObj);
                                            this.formLayout.addView(host.createSubForm(singleFieldObj.getString("fieldTitle"), singleFieldObj.getInt("fID"), labelCaption, maxlength, btnName, subFormId, singleFieldObj.getString("typeName"), subObjectDataList, visible, enable, displayFields, recordData));
                                        }
                                        break;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(host, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                    // This also runs for a null result, so the dialog closes after the error
                    // toast.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("NativeFormFragment", e.getMessage(), e);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        Toast.makeText(host, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }

        // Add sub_form item after creating view
        public void addSubFormWithTitle ( final String title, final int fieldId, JSONObject subObject){
            // Counterpart of addSubFormItem for definitions in the Parse properties shape:
            // settings are read with propReader instead of walking a controls list. The view gets
            // the given title, and the map entry is written back under the properties fID. In the
            // Parse path that fID is the same number as fieldId, so the lookup and the write use
            // the same key.
            try {
                final JSONObject singleFieldObj = new JSONObject(fieldDataMap.get(String.valueOf(fieldId)).toString());
                String labelCaption = propReader.optLabel("label", singleFieldObj);
                String maxlength = propReader.optString("maxlength", singleFieldObj);
                String btnName = propReader.optLabel("btnName", singleFieldObj);
                boolean visible = propReader.optBoolean("visible", singleFieldObj);
                boolean enable = propReader.optBoolean("enabled", singleFieldObj);
                String defaultValue = propReader.optString("defaultValue", singleFieldObj);
                String itemIcon = propReader.optString("item_icon", singleFieldObj);

                int subFormfieldId = propReader.optInt(getString(R.string.fID), singleFieldObj);
                String subFormId = propReader.optLabel("subFormId", singleFieldObj);
                JSONArray displayFields = propReader.optJsonArray("displayFields", singleFieldObj);

                // The typeName and list rules match addSubFormItem: no typeName draws nothing, and
                // a list stored as JSON null makes an added item throw into the error toast.
                if (singleFieldObj.has("typeName") && !singleFieldObj.isNull("typeName")) {
                    JSONArray subObjectDataList = null;
                    if (singleFieldObj.has("subObjectDataList")) {
                        if (!singleFieldObj.isNull("subObjectDataList")) {
                            subObjectDataList = singleFieldObj.getJSONArray("subObjectDataList");
                        }
                    } else {
                        subObjectDataList = new JSONArray();
                    }
                    if (subObject != null) {
                        // Same index rule as addSubFormItem: a non-empty host.subFormEntryIndex
                        // replaces the item at that position, and otherwise the item is appended.
                        if (!host.subFormEntryIndex.isEmpty()) {
                            subObjectDataList.put(Integer.parseInt(host.subFormEntryIndex), subObject);
                        }
                        else {
                            subObjectDataList.put(subObject);
                        }
                        singleFieldObj.put("subObjectDataList", subObjectDataList);
                        // Storing the copy keeps the new item, so the next returned item is added
                        // to this list rather than to the original one.
                        fieldDataMap.put(String.valueOf(subFormfieldId), singleFieldObj);
                        int position = formLayout.indexOfChild(host.container);
                        formLayout.removeView(host.container);
                        host.container = host.createSubForm(title, subFormfieldId, labelCaption, maxlength, btnName, subFormId, singleFieldObj.getString("typeName"), subObjectDataList, visible, enable, displayFields, recordData);
                        formLayout.addView(host.container, position);
                    } else {
                        // With no item, the view is appended without list, display fields or
                        // record data, and the map is left unchanged.
                        formLayout.addView(host.createSubForm(title, subFormfieldId, labelCaption, maxlength, btnName, subFormId, singleFieldObj.getString("typeName"), null, visible, enable, null, null));
                    }
                }
            } catch (Exception e) {
                if (context != null) {
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                }
            }
        }

        /**
         * Handles text replies, split by request code. Each branch dismisses the dialog first and
         * then parses the reply. A status of "Error" whose message equals the session_closed
         * string shows the session-expired toast and logs out through host; any other status shows
         * the error toast.
         */
        @Override
        public void onResult (String result, final String requestCode){
            if (requestCode.equalsIgnoreCase("get_singleRecord")) {
                try {
                    progressDialog.dismiss();
                    // The reply is mapped with Gson onto SerializableResponse. Its data is turned
                    // into a JSONObject through toString, so it must print as JSON object text.
                    SerializableResponse sResponse = host.gson.fromJson(result, SerializableResponse.class);
                    if (sResponse.status.equals("Success")) {
                        recordData = new JSONObject(sResponse.data.toString());
                        // The form definition is fetched only now, so the "get_form" handler below
                        // can pass recordData to every field factory and read sub-form lists from
                        // it.
                        fetchFormDefinition();
                    } else if (sResponse.status.equals("Error")) {
                        if (sResponse.message.equals(getResources().getString(R.string.session_closed))) {
                            Toast.makeText(context, getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                            host.logout();
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (context != null) {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        Log.e("NativeFormFragment", "Error For : NativeFormActivity processFinish " + requestCode + " =" + e);
                    }
                }
            } else if (requestCode.equalsIgnoreCase("get_form")) {
                // Builds the form from JSON shaped as
                // {"status":"Success","formName":...,"objId":...,"arr":[{"fields":[...]}]}. The
                // fields of each arr entry are added in order, each with recordData so the
                // factories can show saved values. A required key that is absent throws and stops
                // the build partway, and the views added before that point stay on screen.
                try {
                    progressDialog.dismiss();
                    // fieldDataMap is cleared before the status is checked, so an "Error" reply
                    // also drops the earlier definitions.
                    fieldDataMap = new JSONObject();
                    JSONObject responseObj = new JSONObject(result);

                    if (responseObj.getString("status").equals("Success")) {
                        this.formLayout.addView(host.createFormTitle(responseObj.getString("formName")));
                        objId = responseObj.getString("objId");

                        // arr is re-parsed from its text, which gives an independent copy.
                        JSONArray jArray = new JSONArray(responseObj.getJSONArray("arr").toString());
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONArray fieldsJarray = jArray.getJSONObject(i).getJSONArray("fields");
                            for (int z = 0; z < fieldsJarray.length(); z++) {
                                JSONObject singleFieldObj = fieldsJarray.getJSONObject(z);
                                // fID is read with getInt for every field, so a field without a
                                // numeric fID aborts the loop.
                                int fieldId = singleFieldObj.getInt("fID");
//check for text_field group
                                if (singleFieldObj.getString("controlName").equals("textbox")) {
                                    if (singleFieldObj.getString("typeName").equals("text")) {
                                        // Each branch walks the field's controls pairs as
                                        // addSubFormItem does. It starts from defaults such as "No
                                        // Lable", false and empty strings, and the last pair for a
                                        // name wins.
                                        JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                        String labelCaption = "No Lable";
                                        String maxlength = "";
                                        String placeholder = "";
                                        boolean visible = false;
                                        boolean enable = false;
                                        String defaultValue = "";
                                        String itemIcon = "";
                                        for (int k = 0; k < jArr.length(); k++) {
                                            JSONObject jobj = jArr.getJSONObject(k);
                                            if (jobj.getString("controlPropName").equals("label")) {
                                                labelCaption = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                                maxlength = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("placeholder")) {
                                                placeholder = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("visible")) {
                                                visible = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("enabled")) {
                                                enable = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                                defaultValue = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                itemIcon = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                itemIcon = jobj.getString("propValue");
                                            }
                                        }
                                        // Text fields receive the default value, the icon and
                                        // recordData. The factory's first argument is the field
                                        // title.
                                        this.formLayout.addView(host.createTextField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, maxlength, placeholder, visible, enable, defaultValue, itemIcon, recordData));
                                    } else if (singleFieldObj.getString("typeName").equals("date")) {
                                        JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                        String labelCaption = "No Lable";
                                        String maxlength = "";
                                        String placeholder = "";
                                        boolean visible = false;
                                        boolean enable = false;
                                        String defaultValue = "";
                                        String itemIcon = "";
                                        for (int k = 0; k < jArr.length(); k++) {
                                            JSONObject jobj = jArr.getJSONObject(k);
                                            if (jobj.getString("controlPropName").equals("label")) {
                                                labelCaption = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                                maxlength = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("placeholder")) {
                                                placeholder = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("visible")) {
                                                visible = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("enabled")) {
                                                enable = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                                defaultValue = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                itemIcon = jobj.getString("propValue");
                                            }
                                        }
                                        // Date fields receive neither a default value nor an icon.
                                        this.formLayout.addView(host.createDateField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, maxlength, placeholder, visible, enable, recordData));

                                    } else if (singleFieldObj.getString("typeName").equals("number")) {
                                        JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                        String labelCaption = "No Lable";
                                        String maxlength = "";
                                        String placeholder = "";
                                        boolean visible = false;
                                        boolean enable = false;
                                        String itemIcon = "";
                                        for (int k = 0; k < jArr.length(); k++) {
                                            JSONObject jobj = jArr.getJSONObject(k);
                                            if (jobj.getString("controlPropName").equals("label")) {
                                                labelCaption = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                                maxlength = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("placeholder")) {
                                                placeholder = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("visible")) {
                                                visible = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("enabled")) {
                                                enable = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                                String defaultValue = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                itemIcon = jobj.getString("propValue");
                                            }
                                        }
                                        // Number fields get the icon but not the default value.
                                        this.formLayout.addView(host.createNumberField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, maxlength, placeholder, visible, enable, itemIcon, recordData));

                                    } else if (singleFieldObj.getString("typeName").equals("password")) {
                                        JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                        String labelCaption = "No Lable";
                                        String maxlength = "";
                                        String placeholder = "";
                                        boolean visible = false;
                                        boolean enable = false;
                                        String itemIcon = "";
                                        String defaultValue = "";
                                        for (int k = 0; k < jArr.length(); k++) {
                                            JSONObject jobj = jArr.getJSONObject(k);
                                            if (jobj.getString("controlPropName").equals("label")) {
                                                labelCaption = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                                maxlength = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("placeholder")) {
                                                placeholder = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("visible")) {
                                                visible = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("enabled")) {
                                                enable = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                                defaultValue = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                itemIcon = jobj.getString("propValue");
                                            }
                                        }
                                        // Password fields, like text fields, receive both the
                                        // default value and the icon.
                                        this.formLayout.addView(host.createPasswordField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, maxlength, placeholder, visible, enable, defaultValue, itemIcon, recordData));

                                    } else if (singleFieldObj.getString("typeName").equals("email")) {
                                        JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                        String labelCaption = "No Lable";
                                        String maxlength = "";
                                        String placeholder = "";
                                        boolean visible = false;
                                        boolean enable = false;
                                        String itemIcon = "";
                                        for (int k = 0; k < jArr.length(); k++) {
                                            JSONObject jobj = jArr.getJSONObject(k);
                                            if (jobj.getString("controlPropName").equals("label")) {
                                                labelCaption = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                                maxlength = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("placeholder")) {
                                                placeholder = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("visible")) {
                                                visible = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("enabled")) {
                                                enable = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                                String defaultValue = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                itemIcon = jobj.getString("propValue");
                                            }
                                        }
                                        // Email fields get the icon but not the default value.
                                        this.formLayout.addView(host.createEmailField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, maxlength, placeholder, visible, enable, itemIcon, recordData));
                                    }
                                } else if (singleFieldObj.getString("controlName").equals("radio")) {
                                    JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                    String labelCaption = "No Lable";
                                    boolean visible = false;
                                    boolean enable = false;
                                    String defaultValue = "";
                                    String itemIcon = "";
                                    for (int k = 0; k < jArr.length(); k++) {
                                        JSONObject jobj = jArr.getJSONObject(k);
                                        if (jobj.getString("controlPropName").equals("label")) {
                                            labelCaption = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("visible")) {
                                            visible = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("enabled")) {
                                            enable = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                            itemIcon = jobj.getString("propValue");
                                        }
                                    }
                                    // Radio requires staticValIfList. A missing list throws and
                                    // stops the build, unlike dropdown, which checks for the list
                                    // first.
                                    JSONArray optionsArray = singleFieldObj.getJSONArray("staticValIfList");
                                    String[] getoptions = new String[optionsArray.length()];
                                    for (int k = 0; k < optionsArray.length(); k++) {
                                        JSONObject obj = optionsArray.getJSONObject(k);
                                        getoptions[k] = obj.getString("options");
                                    }
                                    this.formLayout.addView(host.createRadioGroup(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, getoptions, visible, enable, recordData));

                                } else if (singleFieldObj.getString("controlName").equals("checkbox")) {
                                    JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                    String labelCaption = "No Lable";
                                    boolean visible = false;
                                    boolean enable = false;
                                    String defaultValue = "";
                                    String itemIcon = "";
                                    for (int k = 0; k < jArr.length(); k++) {
                                        JSONObject jobj = jArr.getJSONObject(k);
                                        if (jobj.getString("controlPropName").equals("label")) {
                                            labelCaption = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("visible")) {
                                            visible = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("enabled")) {
                                            enable = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                            itemIcon = jobj.getString("propValue");
                                        }
                                    }
                                    // Checkbox also requires staticValIfList and fails the same
                                    // way when it is absent.
                                    JSONArray optionsArray = singleFieldObj.getJSONArray("staticValIfList");
                                    String[] getoptions = new String[optionsArray.length()];
                                    for (int k = 0; k < optionsArray.length(); k++) {
                                        JSONObject obj = optionsArray.getJSONObject(k);
                                        getoptions[k] = obj.getString("options");
                                    }
                                    this.formLayout.addView(host.createCheckBoxGroup(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, getoptions, visible, enable, recordData));
                                } else if (singleFieldObj.getString("controlName").equals("dropdown")) {
                                    JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                    String labelCaption = "No Lable";
                                    boolean visible = false;
                                    boolean enable = false;
                                    String defaultValue = "";
                                    String itemIcon = "";
                                    for (int k = 0; k < jArr.length(); k++) {
                                        JSONObject jobj = jArr.getJSONObject(k);
                                        // Dropdown labels are overwritten only by a non-empty
                                        // propValue, so an empty label keeps "No Lable".
                                        if (jobj.getString("controlPropName").equals("label")) {
                                            if (!jobj.getString("propValue").isEmpty()) {
                                                labelCaption = jobj.getString("propValue");
                                            }
                                        } else if (jobj.getString("controlPropName").equals("visible")) {
                                            visible = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("enabled")) {
                                            enable = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                            itemIcon = jobj.getString("propValue");
                                        }
                                    }
                                    // A dropdown with neither staticValIfList nor Bindings adds no
                                    // view, and the build goes on with the next field.
                                    if (singleFieldObj.has("staticValIfList") && !singleFieldObj.isNull("staticValIfList")) {//drop down static value
                                        JSONArray optionsArray = singleFieldObj.getJSONArray("staticValIfList");
                                        String[] getoptions = new String[optionsArray.length()];
                                        for (int k = 0; k < optionsArray.length(); k++) {
                                            JSONObject obj = optionsArray.getJSONObject(k);
                                            getoptions[k] = obj.getString("options");
                                        }
                                        this.formLayout.addView(host.createSpinnerField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, getoptions, visible, enable, recordData));
                                    } else if (singleFieldObj.has("Bindings") && !singleFieldObj.isNull("Bindings")) {
                                        JSONArray optionsArray = singleFieldObj.getJSONArray("Bindings");
                                        String[] getoptions = new String[optionsArray.length()];
                                        for (int k = 0; k < optionsArray.length(); k++) {
                                            JSONObject obj = optionsArray.getJSONObject(k);
                                            getoptions[k] = obj.getString("options");
                                        }
                                        this.formLayout.addView(host.createSpinnerField(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, getoptions, visible, enable, recordData));
                                    }
                                } else if (singleFieldObj.getString("controlName").equals("image")) {
                                    JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                    // Image fields default their caption to "Upload" instead of
                                    // "No Lable".
                                    String labelCaption = "Upload";
                                    boolean visible = false;
                                    boolean enable = false;
                                    String defaultValue = "";
                                    String itemIcon = "";
                                    for (int k = 0; k < jArr.length(); k++) {
                                        JSONObject jobj = jArr.getJSONObject(k);
                                        if (jobj.getString("controlPropName").equals("label")) {
                                            labelCaption = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("visible")) {
                                            visible = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("enabled")) {
                                            enable = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                            defaultValue = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                            itemIcon = jobj.getString("propValue");
                                        }
                                    }
                                    this.formLayout.addView(host.createImageButton(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, visible, enable, recordData));

                                } else if (singleFieldObj.getString("controlName").equals("textarea")) {
                                    JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                    String labelCaption = "No Lable";
                                    String maxlength = "";
                                    String placeholder = "";
                                    int rows = 0;
                                    String cols = "";
                                    String value = "";
                                    boolean autofocus = false;
                                    boolean visible = false;
                                    boolean enable = false;
                                    for (int k = 0; k < jArr.length(); k++) {
                                        JSONObject jobj = jArr.getJSONObject(k);
                                        if (jobj.getString("controlPropName").equals("label")) {
                                            labelCaption = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                            maxlength = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("placeholder")) {
                                            placeholder = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("rows")) {
                                            // rows must be integer text: "4" gives 4, while "" or
                                            // "4.5" throw NumberFormatException and stop the
                                            // build.
                                            rows = Integer.parseInt(jobj.getString("propValue"));
                                        } else if (jobj.getString("controlPropName").equals("cols")) {
                                            cols = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("value")) {
                                            value = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("autofocus")) {
                                            // Only "true", in any letter case, sets autofocus; any
                                            // other text leaves it false.
                                            autofocus = Boolean.parseBoolean(jobj.getString("propValue"));
                                        } else if (jobj.getString("controlPropName").equals("visible")) {
                                            visible = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("enabled")) {
                                            enable = jobj.getBoolean("propValue");
                                        } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                            String defaultValue = jobj.getString("propValue");
                                        } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                            String itemIcon = jobj.getString("propValue");
                                        }
                                    }
                                    this.formLayout.addView(host.createTextArea(singleFieldObj.getString("fieldTitle"), fieldId, labelCaption, maxlength, placeholder, rows, cols, value, autofocus, visible, enable, recordData));
                                } else if (singleFieldObj.getString("controlName").equals("subForm")) {// check if sub object from parent object is null
                                    // With no record loaded, the definition is stored and drawn
                                    // through addSubFormItem without items.
                                    if (recordData == null) {
                                        fieldDataMap.put(String.valueOf(fieldId), singleFieldObj);
                                        addSubFormItem(fieldId, null);
                                    } else {
                                        JSONArray jArr = singleFieldObj.getJSONArray("controls");
                                        String labelCaption = "No Lable";
                                        String maxlength = "";
                                        String btnName = "";
                                        boolean visible = false;
                                        boolean enable = false;
                                        String defaultValue = "";
                                        String itemIcon = "";
                                        String subFormId = "";
                                        JSONArray displayFields = null;

                                        for (int k = 0; k < jArr.length(); k++) {
                                            JSONObject jobj = jArr.getJSONObject(k);
                                            if (jobj.getString("controlPropName").equals("label")) {
                                                labelCaption = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("maxlength")) {
                                                maxlength = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("btnName")) {
                                                btnName = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("visible")) {
                                                visible = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("enabled")) {
                                                enable = jobj.getBoolean("propValue");
                                            } else if (jobj.getString("controlPropName").equals("defaultValue")) {
                                                jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("subFormId")) {
                                                subFormId = jobj.getString("propValue");
                                            } else if (jobj.getString("controlPropName").equals("displayFields")) {
                                                JSONArray displayArr = new JSONArray();
                                                displayFields = jobj.getJSONArray("propValue");
                                            } else if (jobj.getString("controlPropName").equals("item_icon")) {
                                                jobj.getString("propValue");
                                            }
                                        }
                                        JSONArray subObjectDataList = null;
                                        // For the record {"Items":[{...}]} and field title
                                        // "Items", that array becomes the sub-form's item list and
                                        // is also put into the stored definition.
                                        if (recordData.has(singleFieldObj.getString("fieldTitle")) && !recordData.isNull(singleFieldObj.getString("fieldTitle")) && !recordData.getString(singleFieldObj.getString("fieldTitle")).isEmpty()) {
                                            subObjectDataList = recordData.getJSONArray(singleFieldObj.getString("fieldTitle"));
                                            singleFieldObj.put("subObjectDataList", subObjectDataList);
                                        }
                                        // The field is stored even when the record has no items
                                        // for it. This lets a later addSubFormItem call, keyed by
                                        // host.subFormFieldId, find the definition.
                                        fieldDataMap.put(String.valueOf(fieldId), singleFieldObj);

                                        // The view is drawn with the record list and display
                                        // fields, and recordData is passed on so the sub-form view
                                        // can read the record too.
                                        this.formLayout.addView(host.createSubForm(singleFieldObj.getString("fieldTitle"), singleFieldObj.getInt("fID"), labelCaption, maxlength, btnName, subFormId, singleFieldObj.getString("typeName"), subObjectDataList, visible, enable, displayFields, recordData));
                                    }
                                }
                            }
                        }
// if guid is not empty then it user can the only view the record not edit
                        if (guid.isEmpty()) {
                            editFab.setVisibility(View.GONE);
                            submitButton.setVisibility(View.VISIBLE);
                        } else {
                            // setChildrenEditable(false) runs after every field is added, so the
                            // generated views are locked. editFab is enabled again because a
                            // sub-form result disables it.
                            host.setChildrenEditable(false, baseLayout);
                            editFab.setVisibility(View.VISIBLE);
                            submitButton.setVisibility(View.GONE);
                            editFab.setEnabled(true);
                        }
                    } else if (responseObj.getString("status").equals("Error")) {// check for session expire case
                        // The message is compared with the session_closed string resource, so the
                        // server must send exactly that text for the logout to happen.
                        if (responseObj.getString("message").equals(getResources().getString(R.string.session_closed))) {
                            Toast.makeText(context, getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                            host.logout();
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (context != null) {
                        progressDialog.dismiss();
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                    }
                }
            } else if (requestCode.equalsIgnoreCase("insert_records")) {
                // On success the returned guid is kept, so the next submit updates this record.
                // "isRecordUpdated" is set in preferences, and the form switches to read-only with
                // the edit button showing.
                try {
                    progressDialog.dismiss();
                    JSONObject responseObj = new JSONObject(result);
                    if (responseObj.getString("status").equals("Success")) {
                        // The flag is stored as the string "true", not as a boolean preference.
                        host.prefs.edit().putString("isRecordUpdated", "true").apply();
                        // getString throws if the success reply has no "guid". The catch then
                        // shows the error toast, although the preference flag above is already
                        // set.
                        this.guid = responseObj.getString("guid");
                        Toast.makeText(context, getString(R.string.msg_form_submitted_successfully), Toast.LENGTH_SHORT).show();
                        host.setChildrenEditable(false, baseLayout);
                        editFab.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        editFab.setEnabled(true);
                    } else if (responseObj.getString("status").equals("Error")) {// check for session expire case
                        if (responseObj.getString("message").equals(getResources().getString(R.string.session_closed))) {
                            Toast.makeText(context, getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                            host.logout();
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // When context is null this branch returns without dismissing, so the dialog
                    // stays in the state it was in.
                    if (context == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode.equalsIgnoreCase("update_records")) {
                try {
                    // Only a Success reply is reported as updated and returns the form to
                    // view-only mode; errors are handled as for an insert.
                    progressDialog.dismiss();
                    JSONObject responseObj = new JSONObject(result);
                    // On success the guid is unchanged, since the update was made for that same
                    // record.
                    if (responseObj.getString("status").equals("Success")) {
                        Toast.makeText(context, getString(R.string.msg_record_updated), Toast.LENGTH_SHORT).show();
                        host.prefs.edit().putString("isRecordUpdated", "true").apply();
                        host.setChildrenEditable(false, baseLayout);
                        editFab.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        editFab.setEnabled(true);
                    } else if (responseObj.getString("status").equals("Error")) {
                        if (responseObj.getString("message").equals(getResources().getString(R.string.session_closed))) {
                            Toast.makeText(context, getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                            host.logout();
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (context == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Looks up the four views that the handlers use. It must run before any fetch; a layout
         * without one of these ids leaves that field null.
         */
        public void bindViews (View view){
            baseLayout = view.findViewById(R.id.rlBase);
            editFab = view.findViewById(R.id.fabEdit);
            formLayout = view.findViewById(R.id.llForm);
            submitButton = (Button) view.findViewById(R.id.btnSubmit);
        }

        /**
         * Sets up the state the rest of the class shares: context, propReader, host and the
         * progress dialog. The context must be an AppActivity for the cast. Otherwise the
         * ClassCastException is only logged, host and progressDialog stay null, and later calls
         * that use them throw.
         */
        @Override
        public void onCreate (Bundle savedInstanceState){
            try {
                super.onCreate(savedInstanceState);
                context = getContext();
                propReader = new AppHelper(context);
                host = (AppActivity) context;
                // With setCancelable(false), neither the back button nor a touch outside the
                // dialog closes it; only the dismiss calls in the handlers do.
                progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
            } catch (Exception e) {
                Log.e("NativeFormFragment", "Error For : NativeFormFragment onCreate=" + e);
            }
        }

    }
