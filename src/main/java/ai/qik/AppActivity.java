/*
 * Builds Android views at runtime from JSON component specs and hosts the dialogs, permission
 * requests, logout and delete request that the app's screens share. Form builders return a
 * container and register their input in formFields. Report builders size a view from its spec and
 * bind it to a JSON record through the spec's valueSrc key, recursing through createLinearLayout
 * and createRowLayout for nested components. Sizes and margins in specs are dp converted to
 * pixels, except -1 and -2, which pass through as MATCH_PARENT and WRAP_CONTENT. onResult fills
 * the pieChart, barChart or table field from a response's "results" array, and onCreate must run
 * before any builder because it creates formFields, the fonts, gson and prefs.
 */
package ai.qik;

import ai.qik.activities.LoginAct;
import ai.qik.expensetracker.R;
import ai.qik.model.ChartEntry;
import ai.qik.model.CalendarViewSpec;
import ai.qik.model.CircleImageSpec;
import ai.qik.model.ImageViewSpec;
import ai.qik.model.LabelValue;
import ai.qik.model.LinearLayoutSpec;
import ai.qik.model.ListItem;
import ai.qik.model.Margins;
import ai.qik.model.ReportRow;
import ai.qik.model.TableLayoutSpec;
import ai.qik.model.TableRowSpec;
import ai.qik.model.TextViewSpec;
import ai.qik.model.ViewHolder;
import ai.qik.net.ApiClient;
import ai.qik.net.ResultCallback;
import ai.qik.callback.WebComponent;
import ai.qik.adapters.RecordRecyclerAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base activity that builds form fields, report layouts and charts from JSON component specs. Form
 * builders register a ViewHolder per input in formFields: type names the widget kind,
 * fieldName the record key and viewId the view id. Each builder catches its own exceptions,
 * shows msg_error as a toast and returns null, so callers must handle null results.
 */
public abstract class AppActivity extends AppCompatActivity implements ResultCallback, WebComponent {

    /**
     * Set to this activity in onCreate. The report builders and onResult create views and toasts
     * with it, so they depend on onCreate having run.
     */
    public Context context;
    public Gson gson;
    /**
     * Holds one ViewHolder per registered input, in build order. A checkbox group adds one per
     * option, and createSubForm replaces a holder with the same viewId instead of appending.
     * onCreate empties the old list and installs a new one.
     */
    public List<ViewHolder> formFields;
    public int subFormFieldId;
    /**
     * Opened in onCreate as the private "app_creator_pref" file unless a value is already
     * assigned. logout writes to it and deleteRecords reads its stored URL base and guid.
     */
    public SharedPreferences prefs;

    /**
     * Walks the top-level components in array order and adds each recognised control_type to
     * layout. Entries without control_type, or with any other type, are skipped. One try surrounds
     * the whole loop, so the first exception stops every later component from being added and
     * shows the error toast once.
     */
    public void renderComponents(final RelativeLayout layout, JSONArray components, JSONArray jsonArray, String formName) {
        try {
            JSONObject component;
            for (int j = 0; j < components.length(); j++) {
                component = components.getJSONObject(j);
                if (component.has("control_type") && !component.isNull("control_type")) {
                    switch (component.getString("control_type")) {
                        case "FloatingButton":
                            FloatingActionButton aFloatingActionButton = createFloatingButton(component);
                            layout.addView(aFloatingActionButton);
                            break;
                        case "LinearLayout":
                            // LinearLayout specs bind only to the first record of jsonArray. An
                            // empty jsonArray makes getJSONObject(0) throw, which ends the loop
                            // through the catch below.
                            LinearLayout linearLayout = createLinearLayout(component, jsonArray.getJSONObject(0));
                            if (linearLayout != null) {
                                layout.addView(linearLayout);
                            }
                            break;
                        case "RecyclerView":
                            RecyclerView recyclerView = createRecyclerView(component);
                            if (recyclerView != null) {
                                layout.addView(recyclerView);
                                // A layout manager and adapter are attached only when the spec
                                // lists nested components. Without them the recycler view is still
                                // added, but with no adapter it displays nothing.
                                if (component.has("components") && !component.isNull("components") && component.getJSONArray("components").length() > 0) {
                                    JSONArray tempComponents = component.getJSONArray("components");
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppActivity.this);
                                    // The adapter receives every record of jsonArray, not just the
                                    // first, together with the nested component specs and
                                    // formName.
                                    RecordRecyclerAdapter adapter = new RecordRecyclerAdapter(AppActivity.this, jsonArray, tempComponents, formName);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setAdapter(adapter);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", e.getMessage());
        }
    }

    /**
     * Resizes an existing RelativeLayout from a spec and optionally recolours it. A width or
     * height key that is missing or null leaves that dimension at 0, so the layout collapses in
     * that direction instead of keeping its old size.
     */
    public void applyLayoutSize(RelativeLayout layout, JSONObject jsonObject) {
        try {
            int width = 0, height = 0;
            // The JSON keys only decide whether each field is applied.
            LabelValue labelValue = ApiClient.fromJson(jsonObject.toString(), LabelValue.class);
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = labelValue.width;
                // Example: width 100 at density 2.0 becomes 200 px, while -1 (MATCH_PARENT) and -2
                // (WRAP_CONTENT) are kept as the special values. applyDimension returns a float
                // that the cast truncates, so 1.5 px becomes 1.
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = labelValue.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // getLayoutParams() is changed in place, so the layout must already have params, as it
            // does once it sits in a parent or was inflated.
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // Setting the same params object again makes the layout apply the new width and
            // height.
            layout.setLayoutParams(layoutParams);
            // The colour must be a form Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB". Anything else throws IllegalArgumentException and ends in the error
            // toast, after the new size has already been applied.
            if (jsonObject.has("background") && !jsonObject.isNull("background") && !labelValue.background.isEmpty()) {
                layout.setBackgroundColor(Color.parseColor(labelValue.background));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", e.getMessage());
        }
    }

    /**
     * Passes every result straight to the superclass. Subclasses that override it see request code
     * 102 from openGallery and 101 from openAppSettings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the shared state every builder depends on: context, gson, prefs, a fresh formFields
     * list and the two fonts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        gson = new Gson();
        // A prefs value that is already assigned is kept; only a null one is opened here.
        if (prefs == null)
            prefs = getSharedPreferences("app_creator_pref", MODE_PRIVATE);
        // The old list, if any, is emptied before a new one replaces it, so code still holding the
        // old reference sees it empty.
        if (formFields != null)
            formFields.clear();
        formFields = new ArrayList<>();
        // iconFont draws each field's unicode glyph and textFont styles the inputs. Both come from
        // app font resources and stay null until this runs, so builders called earlier would get
        // the default typeface.
        iconFont = ResourcesCompat.getFont(this, R.font.fa_solid_900);
        textFont = ResourcesCompat.getFont(this, R.font.opensans_semibold);
    }

    /**
     * Asks for confirmation in a dialog that back and outside taps cannot dismiss, so one of the
     * two buttons must be pressed.
     */
    public void confirmDelete() {
        // One listener serves both buttons. DialogInterface.OnClickListener receives the pressed
        // button's constant, which is how it can tell Yes from No.
        DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener(this);
        new AlertDialog.Builder(this).setMessage(getString(R.string.msg_delete)).setPositiveButton("Yes", dialogClickListener).setCancelable(false)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * This method use Dexter Library as a wrapper for easier runtime permissions
     */
    public void requestPermissions() {
        // Requests camera and external storage read and write together. Dexter reports the outcome
        // to PermissionsListener and request errors to PermissionErrorListener, each built with
        // this activity.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionsListener(this)).withErrorListener(new PermissionErrorListener(this))
                .check();
    }

    /**
     * Opens the system picker over external image media. The chosen item's URI comes back to
     * onActivityResult under request code 102.
     */
    void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 102);
    }

    /**
     * Opens this app's details page in system settings, from which the user can grant permissions,
     * under request code 101.
     */
    void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name selects which app's details page
        // opens.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    /**
     * Explains that a permission is missing and offers the settings page or cancel. The builder
     * uses the context field, so this needs onCreate to have run.
     */
    final void showPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new CancelActionClickListener(this));
        builder.setNegativeButton("Cancel", new CancelClickListener(this));
        builder.show();
    }

    /**
     * Inflates the custom dialog layout and wires its take-photo and gallery rows. A failure
     * during inflation or lookup shows the error toast instead of a dialog.
     */
    final void showPhotoDialog() {
        try {
            View view = getLayoutInflater().inflate(R.layout.layout_custom_dialog, null);
            final TextView tvTakePhoto = (TextView) view.findViewById(R.id.take_photo);
            final TextView tvChooseFromGallery = (TextView) view.findViewById(R.id.choose_from_gallery);
            final TextView tvAddPhoto = (TextView) view.findViewById(R.id.add_photo);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            // The dialog is created before the listeners are attached, so each listener can be
            // handed it along with the activity.
            tvTakePhoto.setOnClickListener(new CameraClickListener(this, dialog));
            tvChooseFromGallery.setOnClickListener(new DialogActionClickListener(this, dialog));
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the user as logged out, then starts LoginAct in a new task with the old task cleared
     * and finishes this activity, so back cannot return to this screen.
     */
    public void logout() {
        try {
            // The editor is kept in the prefsEditor field. apply() writes the change in the
            // background without blocking the UI thread.
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isUserLogedIn", false);
            prefsEditor.apply();
            Intent intent = new Intent(this, LoginAct.class);
            // CLEAR_TASK only takes effect together with NEW_TASK; combined, they remove every
            // activity of the current task before LoginAct starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e("AppActivity", e.getMessage());
        }
    }

    /**
     * Returns a centred, bold, accent-coloured title that fills the parent's width. An empty
     * string becomes "Form"; a null text throws on isEmpty and the method returns null.
     */
    public TextView createFormTitle(String text) {
        try {
            if (text.isEmpty()) {
                text = "Form";
            }
            TextView formTitle = new TextView(this);
            formTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            formTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            formTitle.setText(text);
            formTitle.setTextSize(getResources().getDimension(R.dimen.sp_8));
            formTitle.setTypeface(formTitle.getTypeface(), Typeface.BOLD);
            formTitle.setTextColor(getResources().getColor(R.color.colorAccent));
            formTitle.setPadding(0, 10, 0, 10);
            return formTitle;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Builds a sub-form block: a header row with the label and a tappable text showing formName,
     * then, when records exist, one numbered row per record with its listed values and an edit
     * icon. The holder has type "subForm" and keeps the header text as its view.
     */
    public LinearLayout createSubForm(String fieldName, int id, String lable, String isRequired, String formName, String subformId, String fileName, JSONArray records, boolean isVisible, boolean isEnable, JSONArray schedules, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            int textColor;
            float alpha;
            // mainLayout stacks the header row above the record list. It is also handed to both
            // click listeners, so they receive the whole block.
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayoutA = new LinearLayout(this);
            linearLayoutA.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayoutA.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutA.setPadding(0, 20, 0, 20);

            TextView textViewLable = new TextView(this);
            // Label and header text share one params object with width 0 and weight 1, so each
            // takes half of the row.
            LinearLayout.LayoutParams textViewLableLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            textViewLable.setLayoutParams(textViewLableLayoutParams);
            textViewLable.setText(lable);
            textViewLable.setTextSize(getResources().getDimension(R.dimen.sp_6));
            textColor = getResources().getColor(R.color.clr_placeholder_text);
            alpha = 0.57f;
            // Keeps the colour's RGB and scales only its alpha by 0.57. An opaque colour with
            // alpha 255 becomes alpha round(145.35) = 145.
            int adjustedColor = Color.argb(Math.round(Color.alpha(textColor) * alpha), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor));
            textViewLable.setTextColor(adjustedColor);
            linearLayoutA.addView(textViewLable);

            TextView textViewButton = new TextView(this);
            textViewButton.setLayoutParams(textViewLableLayoutParams);
            textViewButton.setText(formName);
            textViewButton.setId(id);
            textViewButton.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
            linearLayoutA.addView(textViewButton);
            // The header listener receives subformId, the block and this field's id.
            textViewButton.setOnClickListener(new SubFormClickListener(this, subformId,
                            mainLayout, id)
            );


            // The holder is filled in two steps: id and key now, and its view after the record
            // rows are built.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "subForm";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            mainLayout.addView(linearLayoutA);
            // Without records only the header row is built, and the header text gets neither tag
            // that setChildrenEditable checks.
            if ((records != null && records.length() > 0)) {
                LinearLayout linearLayoutB = new LinearLayout(this);
                linearLayoutB.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                linearLayoutB.setOrientation(LinearLayout.VERTICAL);
                for (int j = 0; j < records.length(); j++) {
                    JSONObject record = records.getJSONObject(j);
                    LinearLayout linearLayoutS = new LinearLayout(this);
                    linearLayoutS.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayoutS.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutS.setPadding(0, 20, 0, 20);
                    linearLayoutS.setGravity(Gravity.CENTER_VERTICAL);

                    TextView textViewCounter = new TextView(this);
                    textViewCounter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    // Rows are numbered from 1: the record at index 0 shows "1. ".
                    textViewCounter.setText((j + 1) + ". ");
                    textViewCounter.setTextSize(getResources().getDimension(R.dimen.sp_6));
                    textViewCounter.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
                    linearLayoutS.addView(textViewCounter);


                    String txtValue = "";

                    // one line per listed column of the record
                    if (schedules != null && schedules.length() > 0) {
                        for (int k = 0; k < schedules.length(); k++) {
                            String variable = schedules.get(k).toString().trim();
                            // Each schedules entry is trimmed and used as a record key. A record
                            // missing any listed key makes getString throw, and the whole sub-form
                            // returns null. Example: schedules ["date","amount"] with record
                            // {"date":"Mon","amount":"5"} builds "Mon\n5\n".
                            String value = record.getString(variable);
                            txtValue = txtValue + value + "\n";
                        }
                    }
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    // Drops the trailing newline, turning "Mon\n5\n" into "Mon\n5". schedules must
                    // list at least one key, because an empty txtValue makes substring(0, -1)
                    // throw.
                    textView.setText(txtValue.substring(0, txtValue.length() - 1));
                    textView.setId(id);
                    textView.setTextColor(getResources().getColor(R.color.color_grey));
                    linearLayoutS.addView(textView);

                    // The edit icon is 15 x 15 dp with a 5 dp left margin, which is 30 x 30 px and
                    // 10 px at density 2.0. No image is set here; setChildrenEditable gives every
                    // view with id ivEdit the ic_edit background when enabled and removes it
                    // otherwise.
                    ImageView actionEdit = new ImageView(context);
                    int width = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    int height = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    int margin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams layoutParamsE = new LinearLayout.LayoutParams(
                            width, height);
                    layoutParamsE.setMargins(margin, 0, 0, 0);
                    actionEdit.setLayoutParams(layoutParamsE);
                    // The record's guid travels on the icon under tag R.id.guid. A record without
                    // a guid makes getString throw, and the sub-form returns null.
                    actionEdit.setTag(R.id.guid, record.getString("guid"));
                    actionEdit.setId(R.id.ivEdit);
                    actionEdit.setOnClickListener(new SubFormWithGuidClickListener(this, subformId, j,
                            mainLayout, id));
                    linearLayoutS.addView(actionEdit);

                    linearLayoutB.addView(linearLayoutS);

                }
                mainLayout.addView(linearLayoutB);
                // The default tag keeps the records as JSON text and R.id.addButton marks the
                // view. setChildrenEditable hides or shows any child that carries both tags.
                textViewButton.setTag(records.toString());
                textViewButton.setTag(R.id.addButton, "true");

            }
            viewHolder.view = textViewButton;
            int position = -1;
            // The loop does not break, so if several holders share the id, the last of them is the
            // one replaced.
            for (int i = 0; i < formFields.size(); i++) {
                if (formFields.get(i).viewId == viewHolder.viewId) {
                    position = i;
                }
            }
            // Replacing rather than appending means rebuilding the same sub-form id leaves a
            // single holder for it.
            if (position != -1) {
                formFields.set(position, viewHolder);
            } else {
                formFields.add(viewHolder);
            }
            if (isVisible) {
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.GONE);
            }
            mainLayout.setEnabled(isEnable);
            // setEnabled on a ViewGroup does not reach its children, so setChildrenEnabled walks
            // the whole tree as well.
            setChildrenEnabled(isEnable, mainLayout);
            return mainLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Builds a floating action button positioned inside a RelativeLayout: width and height, an
     * alignment rule, right and bottom margins in dp, and the action type.
     */
    public FloatingActionButton createFloatingButton(JSONObject jsonObject) {
        try {
            ReportRow reportRow = ApiClient.fromJson(jsonObject.toString(), ReportRow.class);
            FloatingActionButton floatingActionButton = new FloatingActionButton(this);
            // A width or height absent from the spec stays 0, giving a button of zero size in that
            // direction.
            int width = 0, height = 0, margin_right = 0, margin_bottom = 0;

            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = reportRow.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = reportRow.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // RelativeLayout params are needed for the alignment rule below, so the button only
            // works as a child of a RelativeLayout such as the one renderComponents fills.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            if (jsonObject.has("align_parent") && !jsonObject.isNull("align_parent")) {
                // alignParent must be a RelativeLayout rule constant. ALIGN_PARENT_BOTTOM is added
                // with it, so an aligned button always sits at the bottom edge.
                layoutParams.addRule(reportRow.alignParent);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                // Example: marginRight 16 at density 3.0 becomes 48 px. Only right and bottom
                // margins are read; left and top stay 0.
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, reportRow.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, reportRow.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(0, 0, margin_right, margin_bottom);
            floatingActionButton.setLayoutParams(layoutParams);
            // Without actionType the button gets neither an icon nor a click listener.
            if (jsonObject.has("actionType") && !jsonObject.isNull("actionType")) {
                // Only "delete" and "edit" get an icon; any other action type keeps the default
                // image but still gets the listener. A null actionType makes the switch throw
                // NullPointerException, and the method returns null.
                switch (reportRow.actionType) {
                    case "delete":
                        floatingActionButton.setImageResource(R.drawable.ic_dialog_delete);
                        break;
                    case "edit":
                        floatingActionButton.setImageResource(R.drawable.ic_dialog_edit);
                        break;
                }
                // The listener receives the whole parsed ReportRow rather than the raw JSONObject.
                floatingActionButton.setOnClickListener(new ItemActionClickListener(AppActivity.this, reportRow));
            }
            return floatingActionButton;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Depth-first walk: each child is set before its own children, so every descendant is reached.
     * The viewGroup passed in is not changed itself, so callers set it separately, as
     * createSubForm does.
     */
    public  void setChildrenEnabled(final boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Children are read by index on each pass, so the walk follows the tree as it is at
            // call time.
            final View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);

            if (child instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Walks every descendant like setChildrenEnabled and also toggles two kinds of views that
     * createSubForm builds: the ivEdit icons and the header text of a sub-form that has records.
     */
    public  void setChildrenEditable(final boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            // Removing the background with resource 0 is what hides the icon, since createSubForm
            // gives it no image of its own.
            if (child.getId() == R.id.ivEdit) {
                if (enabled) {
                    child.setBackgroundResource(R.drawable.ic_edit);
                } else {
                    child.setBackgroundResource(0);
                }
            }
            // A view must carry both the default tag and the R.id.addButton tag to be toggled;
            // createSubForm sets both only when records exist.
            if (child.getTag() != null && child.getTag(R.id.addButton) != null) {
                if (enabled) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
            if (child instanceof ViewGroup) {
                setChildrenEditable(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Builds an icon-plus-input row over a 1 dp divider and registers the EditText under type
     * "EditText". When a record is given, it prefills from the record's value under fieldName; a
     * missing key makes getString throw before the holder is added, so formFields is unchanged and
     * null is returned. Visibility and enabled state apply to the whole block, divider included.
     */
    public LinearLayout createTextField(String fieldName, int id, String type, String maxLength, String hint, boolean isVisible, boolean isEnable, String iconName, String unicode, JSONObject jsonObject) {
        try {
            // The substitute "NoTitle" is also the key used for the record prefill and the
            // holder's fieldName.
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            // The outer layout stacks the input row over the divider; the inner horizontal row
            // holds the icon and the input.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayout_b = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutParams_b = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams_b.gravity = Gravity.CENTER_VERTICAL;
            linearLayout_b.setLayoutParams(linearLayoutParams_b);
            linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int color = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
            textView.setTextColor(adjustedColor);
            textView.setTypeface(iconFont);
            if (!unicode.isEmpty()) {
                // unicode is a hexadecimal code point drawn with iconFont: "f007" parses to 61447.
                // Character.toChars also handles values above 0xFFFF as surrogate pairs. Non-hex
                // text throws NumberFormatException, and the method returns null.
                textView.setText(new String(Character.toChars(Integer.parseInt(unicode, 16))));
            }
            linearLayout_b.addView(textView);

            EditText editText = new EditText(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A 12 dp left margin separates the input from the icon, which is 36 px at density
            // 3.0.
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()), 0, 0, 0);
            editText.setLayoutParams(layoutParams);
            // The transparent background drops the EditText's own underline; the divider added
            // below draws the line instead.
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setHint(hint);
            // An empty maxLength leaves input unlimited, "10" caps it at 10 characters, and
            // non-numeric text throws. Filters also apply to setText, so a longer record value is
            // cut to the limit when prefilled.
            if (maxLength.length() > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
            }
            editText.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
            editText.setHintTextColor(adjustedColor);
            editText.setId(id);
            editText.setTypeface(textFont);
            editText.setTextSize(getResources().getDimension(R.dimen.sp_7));
            // Without a record the field starts empty and only the hint shows.
            if (jsonObject != null)
                editText.setText(jsonObject.getString(fieldName));
            linearLayout_b.addView(editText);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "EditText";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = editText;
            // The holder keeps the EditText itself, so readers of formFields get its text
            // directly.
            formFields.add(viewHolder);
            linearLayout.addView(linearLayout_b);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View view = new View(this);
            view.setLayoutParams(viewParams);
            // The height and width are written into the params object after it is set; at density
            // 2.0 the divider is 2 px tall.
            view.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            view.setBackgroundColor(getResources().getColor(R.color.clr_placeholder_text));
            view.setPadding(20, 0, 20, 0);
            linearLayout.addView(view);
            // GONE removes the block from layout entirely, so a hidden field takes no space.
            if (isVisible) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            linearLayout.setEnabled(isEnable);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Same layout as createTextField, with digit-only input.
     */
    public LinearLayout createNumberField(String fieldName, int id, String type, String maxLength, String hint, boolean isVisible, boolean isEnable, String unicode, JSONObject jsonObject) {
        // Follows createTextField step for step; the differences are the numeric input type and
        // visibility applied to the inner row.
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayout_b = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutParams_b = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams_b.gravity = Gravity.CENTER_VERTICAL;
            linearLayout_b.setLayoutParams(linearLayoutParams_b);
            linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int color = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
            textView.setTextColor(adjustedColor);
            textView.setTypeface(iconFont);
            if (!unicode.isEmpty()) {
                textView.setText(new String(Character.toChars(Integer.parseInt(unicode, 16))));
            }
            linearLayout_b.addView(textView);

            EditText editText = new EditText(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()), 0, 0, 0);
            editText.setLayoutParams(layoutParams);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setHint(hint);
            if (maxLength.length() > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
            }
            editText.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
            editText.setHintTextColor(adjustedColor);
            editText.setId(id);
            editText.setTypeface(textFont);
            editText.setTextSize(getResources().getDimension(R.dimen.sp_7));
            // The input type is set before the prefill, and the LengthFilter from maxLength still
            // caps the prefilled text.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (jsonObject != null)
                editText.setText(jsonObject.getString(fieldName));
            linearLayout_b.addView(editText);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "EditText";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = editText;
            formFields.add(viewHolder);
            // Unlike createTextField, visibility and enabled state go on the inner row, so a hidden
            // field still shows its 1 dp divider.
            if (isVisible) {
                linearLayout_b.setVisibility(View.VISIBLE);
            } else {
                linearLayout_b.setVisibility(View.GONE);
            }
            linearLayout_b.setEnabled(isEnable);
            linearLayout.addView(linearLayout_b);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View view = new View(this);
            view.setLayoutParams(viewParams);
            view.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            view.setBackgroundColor(getResources().getColor(R.color.clr_placeholder_text));
            view.setPadding(20, 0, 20, 0);
            linearLayout.addView(view);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Masked text input inside a TextInputLayout with a visibility toggle; otherwise it is built
     * like createNumberField. The TextInputLayout and the EditText are both created with
     * R.style.EditTextHint.
     */
    public LinearLayout createPasswordField(String fieldName, int id, String type, String maxLength, String hint, boolean isVisible, boolean isEnable, String dateFormat, String unicode, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayout_b = new LinearLayout(this);
            linearLayout_b.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_b.setGravity(Gravity.CENTER_VERTICAL);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            int color = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
            textView.setTextColor(adjustedColor);
            textView.setTypeface(iconFont);
            if (!unicode.isEmpty()) {
                textView.setText(new String(Character.toChars(Integer.parseInt(unicode, 16))));
            }
            textView.setTextSize(getResources().getDimension(R.dimen.sp_6));
            linearLayout_b.addView(textView);

            // The themed context gives both views the EditTextHint style from creation.
            TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(this, R.style.EditTextHint));
            textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The toggle button reveals or masks the text of the EditText added below, and works
            // with the password variation set on it.
            textInputLayout.setPasswordVisibilityToggleEnabled(true);
            textInputLayout.setTypeface(textFont);

            EditText editText = new EditText(new ContextThemeWrapper(this, R.style.EditTextHint));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()), 0, 0, 0);
            editText.setLayoutParams(layoutParams);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setHint(hint);
            editText.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
            editText.setHintTextColor(adjustedColor);
            if (maxLength.length() > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
            }
            editText.setId(id);
            // TYPE_CLASS_TEXT combined with the password variation masks each typed character, and
            // the visibility toggle depends on this variation.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTypeface(textFont);
            editText.setTextSize(getResources().getDimension(R.dimen.sp_7));
            if (jsonObject != null) {
                editText.setText(jsonObject.getString(fieldName));
            }
            textInputLayout.addView(editText);
            // Disabling the hint after the EditText is added leaves the hint text on the EditText
            // itself instead of showing it as a floating label.
            textInputLayout.setHintEnabled(false);
            linearLayout_b.addView(textInputLayout);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "EditText";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            // The EditText, not the TextInputLayout, is the held view, so readers of formFields get
            // the text directly.
            viewHolder.view = editText;
            formFields.add(viewHolder);
            if (isVisible) {
                linearLayout_b.setVisibility(View.VISIBLE);
            } else {
                linearLayout_b.setVisibility(View.GONE);
            }
            linearLayout_b.setEnabled(isEnable);
            linearLayout.addView(linearLayout_b);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View view = new View(this);
            view.setLayoutParams(viewParams);
            view.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            view.setBackgroundColor(getResources().getColor(R.color.clr_placeholder_text));
            view.setPadding(20, 0, 20, 0);
            linearLayout.addView(view);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Text input built like createNumberField, including visibility on the inner row.
     */
    public LinearLayout createEmailField(String fieldName, int id, String type, String maxLength, String hint, boolean isVisible, boolean isEnable, String unicode, JSONObject jsonObject) {
        // Differs from createNumberField only in the email input type.
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout_b = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutParams_b = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams_b.gravity = Gravity.CENTER_VERTICAL;
            linearLayout_b.setLayoutParams(linearLayoutParams_b);
            linearLayout_b.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int color = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
            textView.setTextColor(adjustedColor);
            textView.setTypeface(iconFont);
            if (!unicode.isEmpty()) {
                textView.setText(new String(Character.toChars(Integer.parseInt(unicode, 16))));
            }
            linearLayout_b.addView(textView);

            EditText editText = new EditText(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()), 0, 0, 0);
            editText.setLayoutParams(layoutParams);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setHint(hint);
            if (maxLength.length() > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
            }
            editText.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
            editText.setHintTextColor(adjustedColor);
            editText.setId(id);
            editText.setTypeface(textFont);
            editText.setTextSize(getResources().getDimension(R.dimen.sp_7));
            // The email-address variation asks the keyboard for an email layout; it does not
            // validate the address format.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            if (jsonObject != null)
                editText.setText(jsonObject.getString(fieldName));
            linearLayout_b.addView(editText);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "EditText";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = editText;
            formFields.add(viewHolder);
            if (isVisible) {
                linearLayout_b.setVisibility(View.VISIBLE);
            } else {
                linearLayout_b.setVisibility(View.GONE);
            }
            linearLayout_b.setEnabled(isEnable);
            linearLayout.addView(linearLayout_b);

            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            View view = new View(this);
            view.setLayoutParams(viewParams);
            view.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            view.setBackgroundColor(getResources().getColor(R.color.clr_placeholder_text));
            view.setPadding(20, 0, 20, 0);
            linearLayout.addView(view);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Image preview with a button beside it. The record value under fieldName is stored as the
     * content description and is also loaded into the image view with Picasso.
     */
    public LinearLayout createImageButton(String fieldName, int id, String lable, boolean isVisible, boolean isEnable, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(0, 20, 0, 20);

            // Assigns the activity's imageView field, so after several image buttons it points at
            // the last one built; each view's id and formFields holder still identify it.
            imageView = new ImageView(this);
            // getDimension returns pixels already scaled for the screen, so these sizes are used
            // without further conversion.
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_90), (int) getResources().getDimension(R.dimen.dp_70), 1f);
            imageView.setLayoutParams(imageViewParams);
            imageView.setId(id);
            if (jsonObject != null) {
                imageView.setContentDescription(jsonObject.getString(fieldName));
                // Picasso loads in the background and fills the view when the image arrives. An
                // empty value is rejected by Picasso.load with an exception, which ends in the
                // error toast and a null result.
                Picasso.with(getApplicationContext())
                        .load(jsonObject.getString(fieldName))
                        .into(imageView);
            }
            layout.addView(imageView);
            Button button = new Button(this);
            // Image and button both have weight 1, so any width left after their fixed sizes is
            // split between them.
            button.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_50), (int) getResources().getDimension(R.dimen.dp_35), 1f));
            button.setText(lable);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.color.colorPrimaryDark);
            layout.addView(button);
            // SubmitClickListener receives only the activity, not the image view or the field
            // name.
            button.setOnClickListener(new SubmitClickListener(this));
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "ImageView";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = imageView;
            formFields.add(viewHolder);
            if (isVisible) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            layout.setEnabled(isEnable);
            return layout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * A label plus a tappable text that shows hint until a record value replaces it.
     * DatePickerClickListener receives that text view, and the same view is held in formFields,
     * so its text is the field value.
     */
    public LinearLayout createDateField(String fieldName, int id, String lable, String type, String hint, boolean isVisible, boolean isEnable, JSONObject jsonObject) {
        // Builds a label-and-value row registered under type "Date".
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 20, 0, 20);

            TextView textViewLable = new TextView(this);
            LinearLayout.LayoutParams textViewLableLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            textViewLable.setLayoutParams(textViewLableLayoutParams);
            textViewLable.setText(lable);
            textViewLable.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int textColor = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(textColor) * alpha), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor));
            textViewLable.setTextColor(adjustedColor);
            linearLayout.addView(textViewLable);

            TextView textViewButton = new TextView(this);
            textViewButton.setLayoutParams(textViewLableLayoutParams);
            // The hint is written as real text rather than with setHint, so until a record value
            // or a picked date replaces it, reading this view's text returns the hint.
            textViewButton.setText(hint);
            textViewButton.setId(id);
            textViewButton.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
            linearLayout.addView(textViewButton);
            // DatePickerClickListener receives the same view that formFields will hold, so a date
            // it writes there becomes the field value.
            textViewButton.setOnClickListener(new DatePickerClickListener(this, textViewButton));
            if (jsonObject != null)
                textViewButton.setText(jsonObject.getString(fieldName));
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "Date";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = textViewButton;
            formFields.add(viewHolder);
            if (isVisible) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            linearLayout.setEnabled(isEnable);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Builds a label beside a spinner of strOptions and registers the Spinner under type
     * "Spinner".
     */
    public LinearLayout createSpinnerField(String fieldName, int id, String hint, String[] strOptions, boolean isVisible, boolean isEnable, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 20, 0, 20);

            TextView textViewLable = new TextView(this);
            LinearLayout.LayoutParams textViewLableLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            textViewLable.setLayoutParams(textViewLableLayoutParams);
            textViewLable.setText(hint);
            textViewLable.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int textColor = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(textColor) * alpha), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor));
            textViewLable.setTextColor(adjustedColor);
            linearLayout.addView(textViewLable);

            Spinner spinner = new Spinner(this);
            LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            spinner.setLayoutParams(spinnerLayoutParams);
            spinner.setId(id);
            // Each option is drawn with R.layout.row_spinner, in strOptions order.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.row_spinner, strOptions);
            spinner.setAdapter(spinnerArrayAdapter);
            linearLayout.addView(spinner);

            if (jsonObject != null)
                spinner.setSelection(spinnerArrayAdapter.getPosition(jsonObject.getString(fieldName)));

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "Spinner";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = spinner;
            formFields.add(viewHolder);

            if (isVisible) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            linearLayout.setEnabled(isEnable);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Builds a label beside a vertical RadioGroup with one button per option and registers the
     * group under type "RadioGroup".
     */
    public LinearLayout createRadioGroup(String fieldName, int id, String hint, String[] strOptions, boolean isVisible, boolean isEnable, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 20, 0, 20);

            TextView textViewLable = new TextView(this);
            LinearLayout.LayoutParams textViewLableLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            textViewLable.setLayoutParams(textViewLableLayoutParams);
            textViewLable.setText(hint);
            textViewLable.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int textColor = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(textColor) * alpha), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor));
            textViewLable.setTextColor(adjustedColor);
            linearLayout.addView(textViewLable);

            RadioGroup radioGroup = new RadioGroup(this);
            RadioButton radioButton;
            LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            radioGroup.setLayoutParams(radioGroupParams);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            // Options keep strOptions order, top to bottom.
            for (int i = 0; i < strOptions.length; i++) {
                radioButton = new RadioButton(this);
                radioButton.setText(strOptions[i]);
                radioButton.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
                radioGroup.addView(radioButton);
                if (jsonObject != null) {
                    // Only an exact, case-sensitive match is checked; with no match, or without a
                    // record, every button stays unchecked.
                    if (jsonObject.getString(fieldName).equals(strOptions[i])) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                }
            }
            linearLayout.addView(radioGroup);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "RadioGroup";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            // The holder keeps the whole group, so the chosen option must be read from the group's
            // checked button.
            viewHolder.view = radioGroup;
            formFields.add(viewHolder);

            if (isVisible) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            linearLayout.setEnabled(isEnable);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Builds a label beside an EditText registered under type "TextArea", prefilled from the
     * record when one is given.
     */
    public LinearLayout createTextArea(String fieldName, int id, String lable, String maxLength, String hint, int maxLine, String type, String isRequired, boolean multiLine, boolean isVisible, boolean isEnable, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 20, 0, 20);

            TextView textViewLable = new TextView(this);
            LinearLayout.LayoutParams textViewLableLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            textViewLable.setLayoutParams(textViewLableLayoutParams);
            textViewLable.setText(lable);
            textViewLable.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int textColor = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(textColor) * alpha), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor));
            textViewLable.setTextColor(adjustedColor);
            linearLayout.addView(textViewLable);


            EditText editTextHint = new EditText(this);
            // Label and input each get width 0 and weight 1, splitting the row in half.
            LinearLayout.LayoutParams layoutParamsHint = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            editTextHint.setLayoutParams(layoutParamsHint);
            editTextHint.setHint(hint);

            if (maxLength.length() > 0) {
                editTextHint.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
            }

            editTextHint.setTextColor(getResources().getColor(R.color.clr_placeholder_text));

            editTextHint.setHintTextColor(adjustedColor);
            editTextHint.setId(id);
            // maxLine caps how many lines show. With multiLine false the field cannot take focus,
            // so it cannot be typed into and keeps any record text for display only.
            editTextHint.setMaxLines(maxLine);
            editTextHint.setFocusable(multiLine);

            // This second setTextColor overrides the placeholder colour set above, so the text
            // shows in color_grey.
            editTextHint.setTextColor(getResources().getColor(R.color.color_grey));
            if (jsonObject != null)
                editTextHint.setText(jsonObject.getString(fieldName));
            linearLayout.addView(editTextHint);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.type = "TextArea";
            viewHolder.fieldName = fieldName;
            viewHolder.viewId = id;
            viewHolder.view = editTextHint;
            formFields.add(viewHolder);
            if (isVisible) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            linearLayout.setEnabled(isEnable);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Builds a label beside a vertical list of checkboxes, one per option, and registers each
     * checkbox separately under type "CheckBox".
     */
    public LinearLayout createCheckBoxGroup(String fieldName, int id, String hint, String[] strOptions, boolean isVisible, boolean isEnable, JSONObject jsonObject) {
        try {
            if (fieldName.isEmpty()) {
                fieldName = "NoTitle";
            }
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 20, 0, 20);

            TextView textViewLable = new TextView(this);
            LinearLayout.LayoutParams textViewLableLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            textViewLable.setLayoutParams(textViewLableLayoutParams);
            textViewLable.setText(hint);
            textViewLable.setTextSize(getResources().getDimension(R.dimen.sp_6));
            int textColor = getResources().getColor(R.color.clr_placeholder_text);
            float alpha = 0.57f;
            int adjustedColor = Color.argb(Math.round(Color.alpha(textColor) * alpha), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor));
            textViewLable.setTextColor(adjustedColor);
            linearLayout.addView(textViewLable);

            LinearLayout checkBoxLinearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams checkBoxLinearLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            checkBoxLinearLayout.setLayoutParams(checkBoxLinearLayoutParams);
            checkBoxLinearLayout.setOrientation(LinearLayout.VERTICAL);
            CheckBox checkBox;
            // Checkboxes keep strOptions order, top to bottom.
            for (int i = 0; i < strOptions.length; i++) {
                checkBox = new CheckBox(this);
                LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                checkBox.setLayoutParams(checkBoxLayoutParams);
                checkBox.setText(strOptions[i]);
                // Every checkbox of the group gets the same id and its own holder with the same
                // fieldName and viewId. formFields therefore holds one entry per option, and
                // readers must collect them by fieldName or id.
                checkBox.setId(id);
                checkBox.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
                // contains matches substrings: the value "Red,Green" checks "Red" and "Green", and
                // would also check an option named "Re". Boxes are never unchecked here; new ones
                // start unchecked.
                if (jsonObject != null)
                    if (jsonObject.getString(fieldName).contains(strOptions[i])) {
                        checkBox.setChecked(true);
                    }
                checkBoxLinearLayout.addView(checkBox);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.type = "CheckBox";
                viewHolder.fieldName = fieldName;
                viewHolder.viewId = id;
                viewHolder.view = checkBox;
                // The holder is added inside the loop, so formFields gains one entry per option in
                // option order.
                formFields.add(viewHolder);
            }
            linearLayout.addView(checkBoxLinearLayout);
            if (isVisible) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            linearLayout.setEnabled(isEnable);
            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }


    /**
     * Sizes and positions a RecyclerView inside a RelativeLayout: width and height, an alignment
     * rule, right and bottom margins and visibility. renderComponents attaches the adapter.
     */
    public RecyclerView createRecyclerView(JSONObject jsonObject) {
        try {
            Margins margins = ApiClient.fromJson(jsonObject.toString(), Margins.class);
            int width = 0, height = 0, margin_right = 0, margin_bottom = 0;
            RecyclerView recyclerView = new RecyclerView(this);
            // A width or height absent from the spec stays 0, so the list only takes space when
            // both keys are given or a rule stretches it.
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = margins.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = margins.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // RelativeLayout params are required for the alignment rule, matching the
            // RelativeLayout that renderComponents adds this view to.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            if (jsonObject.has("align_parent") && !jsonObject.isNull("align_parent")) {
                // alignParent must be a RelativeLayout rule constant.
                layoutParams.addRule(margins.alignParent);
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margins.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margins.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(0, 0, margin_right, margin_bottom);
            recyclerView.setLayoutParams(layoutParams);

            if (jsonObject.has("visibility") && !jsonObject.isNull("visibility")) {
                // visibility must be a View visibility constant: 0 VISIBLE, 4 INVISIBLE or 8 GONE.
                recyclerView.setVisibility(margins.visibility);
            }

            recyclerView.setLayoutParams(layoutParams);
            return recyclerView;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Builds a TableLayout sized, spaced and styled from the spec, then hands it to
     * ApiClient.loadComponents when the record supplies a source for it.
     */
    public TableLayout createTableLayout(JSONObject jsonObject, JSONObject recordSet) {
        try {
            // The spec is read twice: TableLayoutSpec supplies the values, and the raw JSON
            // decides which of them are applied.
            TableLayoutSpec tableLayoutSpec = ApiClient.fromJson(jsonObject.toString(), TableLayoutSpec.class);
            TableLayout tableLayout = new TableLayout(context);
            int width = 0, height = 0, weightSum = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = tableLayoutSpec.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = tableLayoutSpec.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("weightSum") && !jsonObject.isNull("weightSum") && tableLayoutSpec.weightSum != 0) {
                weightSum = tableLayoutSpec.weightSum;
            }
            // The third argument is this table's layout weight inside its parent, taken from the
            // spec's weightSum; zero or an absent key leaves weight 0.
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(width, height, weightSum);

            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft")) {
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableLayoutSpec.marginLeft, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableLayoutSpec.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop")) {
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableLayoutSpec.marginTop, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableLayoutSpec.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            tableLayout.setLayoutParams(layoutParams);

            // visibility, orientation and gravity take the Android constants directly from the
            // spec, with no translation.
            if (jsonObject.has("visibility") && !jsonObject.isNull("visibility"))
                tableLayout.setVisibility(tableLayoutSpec.visibility);
            if (jsonObject.has("orientation") && !jsonObject.isNull("orientation"))
                tableLayout.setOrientation(tableLayoutSpec.orientation);
            // The colour string follows Color.parseColor's rules; an invalid value throws and the
            // whole table is returned as null.
            if (jsonObject.has("background") && !jsonObject.isNull("background") && !tableLayoutSpec.background.isEmpty())
                tableLayout.setBackgroundColor(Color.parseColor(tableLayoutSpec.background));
            if (jsonObject.has("gravity") && !jsonObject.isNull("gravity"))
                tableLayout.setGravity(tableLayoutSpec.gravity);


            // The request runs only when the record holds a non-empty value under valueSrc; if the
            // key is absent, getString throws and the whole table is null. That value becomes the
            // URL given to loadComponents together with the table, this spec and the record.
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !tableLayoutSpec.valueSrc.isEmpty() && !recordSet.getString(tableLayoutSpec.valueSrc).isEmpty()) {
                String tableUrl = recordSet.getString(tableLayoutSpec.valueSrc);
                HashMap<String, String> params = new HashMap<>();
                ApiClient api = new ApiClient(context);
                Log.d("I/Pget_record_graphs*==", tableUrl);
                api.loadComponents(context, tableUrl, "get_record_graphs", params, tableLayout, jsonObject, recordSet);
            }
            // The table is returned right after loadComponents is called; no rows are added to it
            // in this method.
            return tableLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getTableLayout*==", e);
            return null;
        }
    }

    /**
     * Builds a TableRow from the spec the way createTableLayout builds its table, then adds each
     * recognised child, built against jsonRecordSet, in spec order. Children whose builder returns
     * null and unknown control types are skipped, so one bad child does not drop the row.
     * CalendarView is not among the types handled here.
     */
    public TableRow createRowLayout(JSONObject jsonObject, JSONObject jsonRecordSet) {
        try {
            TableRowSpec tableRowSpec = ApiClient.fromJson(jsonObject.toString(), TableRowSpec.class);
            TableRow tableRow = new TableRow(context);
            int width = 0, height = 0, weightSum = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = tableRowSpec.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = tableRowSpec.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("weightSum") && !jsonObject.isNull("weightSum") && tableRowSpec.weightSum != 0) {
                weightSum = tableRowSpec.weightSum;
            }
            // As in createTableLayout, the spec's weightSum becomes this row's layout weight in
            // its parent.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height, weightSum);

            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft")) {
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableRowSpec.marginLeft, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableRowSpec.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop")) {
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableRowSpec.marginTop, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tableRowSpec.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            tableRow.setLayoutParams(layoutParams);

            if (jsonObject.has("visibility") && !jsonObject.isNull("visibility"))
                tableRow.setVisibility(tableRowSpec.visibility);
            if (jsonObject.has("orientation") && !jsonObject.isNull("orientation"))
                tableRow.setOrientation(tableRowSpec.orientation);
            if (jsonObject.has("background") && !jsonObject.isNull("background") && !tableRowSpec.background.isEmpty())
                tableRow.setBackgroundColor(Color.parseColor(tableRowSpec.background));
            if (jsonObject.has("gravity") && !jsonObject.isNull("gravity"))
                tableRow.setGravity(tableRowSpec.gravity);

            View view;
            // A missing, null or empty components array leaves the row with no children.
            if (jsonObject.has("components") && !jsonObject.isNull("components")) {
                JSONArray components = jsonObject.getJSONArray("components");
                if (components.length() > 0) {
                    for (int i = 0; i < components.length(); i++) {
                        JSONObject subComponent = components.getJSONObject(i);
                        if (subComponent.has("control_type") && !subComponent.isNull("control_type")) {
                            switch (subComponent.getString("control_type")) {
                                case "TextView":
                                    view = createTextView(subComponent, jsonRecordSet);
                                    // Null results are skipped because each builder has already
                                    // shown its own error toast.
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                case "LinearLayout":
                                    view = createLinearLayout(subComponent, jsonRecordSet);
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                case "ImageView":
                                    view = createImageView(subComponent, jsonRecordSet);
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                case "CircleImageView":
                                    view = createCircleImageView(subComponent, jsonRecordSet);
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                case "TableLayout":
                                    view = createTableLayout(subComponent, jsonRecordSet);
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                case "BarChart":
                                    view = createBarChart(subComponent, jsonRecordSet);
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                case "PieChart":
                                    view = createPieChart(subComponent, jsonRecordSet);
                                    if (view != null)
                                        tableRow.addView(view);
                                    view = null;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            return tableRow;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getTableRow*==", e);
            return null;
        }
    }

    /**
     * Builds a label sized and styled from the spec, with text read from the record through
     * valueSrc, either a plain key or a dotted path that may index arrays. Without valueSrc the
     * text stays empty.
     */
    public TextView createTextView(JSONObject jsonObject, JSONObject jsonObjectRecords) {
        try {
            TextViewSpec textViewSpec = ApiClient.fromJson(jsonObject.toString(), TextViewSpec.class);
            TextView textView = new TextView(context);
            int width = 0, height = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = textViewSpec.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = textViewSpec.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }

            // TableRow.LayoutParams extends LinearLayout.LayoutParams, so this view fits both a
            // TableRow and the LinearLayouts built by createLinearLayout.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);
            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft")) {
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textViewSpec.marginLeft, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textViewSpec.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop")) {
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textViewSpec.marginTop, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textViewSpec.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            textView.setLayoutParams(layoutParams);

            if (jsonObject.has("layout_weight") && !jsonObject.isNull("layout_weight"))
                layoutParams.weight = textViewSpec.layoutWeight;
            // The weight is written into the params after they were first set, and setting them
            // again makes the view pick up the change.
            textView.setLayoutParams(layoutParams);

            if (jsonObject.has("gravity") && !jsonObject.isNull("gravity"))
                textView.setGravity(textViewSpec.gravity);
            // textStyle is a Typeface style constant: 0 normal, 1 bold, 2 italic, 3 bold italic. A
            // null typeface applies the style to the default family.
            if (jsonObject.has("textStyle") && !jsonObject.isNull("textStyle"))
                textView.setTypeface(null, textViewSpec.textStyle);
            // textSize is read as sp; 14 sp at font scale 1.0 and density 2.0 renders 28 px.
            if (jsonObject.has("textSize") && !jsonObject.isNull("textSize"))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textViewSpec.textSize);
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !textViewSpec.valueSrc.isEmpty()) {
                String name = textViewSpec.valueSrc;
                // A plain key reads the record directly, and isNull is true for both a missing key
                // and a JSON null, so either leaves the text empty instead of throwing.
                if (name.contains(".")) {
                    // dotted path into the record, e.g. "items[0].title"
                    String[] arr = name.split("\\.");
                    JSONObject jsonObject1 = null;
                    JSONArray jsonArray;
                    // Trace for "user.items[1].title": "user" is not last, so jsonObject1 becomes
                    // the record's "user" object; "items[1]" takes key "items" and element 1 of
                    // that array; "title" is last and sets the text from jsonObject1. A path whose
                    // last segment has brackets sets no text, and any missing segment throws,
                    // returning null.
                    for (int i = 0; i < arr.length; i++) {
                        String key = arr[i];
                        if (key.contains("[")) {
                            key = key.substring(0, key.indexOf("["));
                            // Only the first segment reads the top-level record, because
                            // jsonObject1 is still null there.
                            jsonArray = jsonObject1 == null ? jsonObjectRecords.getJSONArray(key) : jsonObject1.getJSONArray(key);
                            jsonObject1 = jsonArray.getJSONObject(Integer.parseInt(arr[i].substring(arr[i].indexOf("[") + 1, arr[i].indexOf("]"))));
                        } else if (arr.length - 1 == i) {
                            textView.setText(jsonObject1.getString(key));
                        } else {
                            jsonObject1 = jsonObject1 == null ? jsonObjectRecords.getJSONObject(key) : jsonObject1.getJSONObject(key);
                        }
                    }
                } else if (!jsonObjectRecords.isNull(name)) {
                    textView.setText(jsonObjectRecords.getString(name));
                }
            }
            return textView;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getTextView" + e);
            return null;
        }
    }

    /**
     * Image view sized in dp from the spec. With a non-empty valueSrc, the record value under that
     * key is loaded into this view with Picasso.
     */
    public ImageView createImageView(JSONObject jsonObject, JSONObject jsonObjectRecord) {
        // Builds an ImageView from the spec, including layout_gravity and layout_weight.
        try {
            ImageViewSpec imageViewSpec = ApiClient.fromJson(jsonObject.toString(), ImageViewSpec.class);
            ImageView imageView = new ImageView(context);
            int width = 0, height = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = imageViewSpec.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = imageViewSpec.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // LinearLayout params carry the gravity and weight read below, so they take effect
            // inside a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width, height);
            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft")) {
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageViewSpec.marginLeft, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageViewSpec.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop")) {
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageViewSpec.marginTop, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageViewSpec.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            // The layout_gravity value is read into imageViewSpec.gravity.
            if (jsonObject.has("layout_gravity") && !jsonObject.isNull("layout_gravity"))
                layoutParams.gravity = imageViewSpec.gravity;
            if (jsonObject.has("layout_weight") && !jsonObject.isNull("layout_weight"))
                layoutParams.weight = imageViewSpec.layoutWeight;
            imageView.setLayoutParams(layoutParams);
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !imageViewSpec.valueSrc.isEmpty()) {
                String name = imageViewSpec.valueSrc;
                // There is no isNull check here: a missing key throws and returns null, and a JSON
                // null reads as the text "null", which is non-empty and goes to Picasso.
                if (!jsonObjectRecord.getString(name).isEmpty()) {
                    String imgUrl = jsonObjectRecord.getString(name);
                    Picasso.with(context)
                            .load(imgUrl)
                            .into(imageView);
                }
            }
            return imageView;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getCircleImageView *==", e);
            return null;
        }
    }

    /**
     * Same sizing and binding as createImageView, for the CircleImageView view type.
     */
    public CircleImageView createCircleImageView(JSONObject jsonObject, JSONObject jsonObjectRecord) {
        // Sizing and margins follow createImageView.
        try {
            CircleImageSpec circleImageSpec = ApiClient.fromJson(jsonObject.toString(), CircleImageSpec.class);
            CircleImageView imageView = new CircleImageView(context);
            int width = 0, height = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = circleImageSpec.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = circleImageSpec.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // layout_weight is not read for this view; only layout_gravity is applied below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft")) {
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleImageSpec.marginLeft, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleImageSpec.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop")) {
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleImageSpec.marginTop, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleImageSpec.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            imageView.setLayoutParams(layoutParams);
            if (jsonObject.has("layout_gravity") && !jsonObject.isNull("layout_gravity"))
                layoutParams.gravity = circleImageSpec.gravity;
            imageView.setLayoutParams(layoutParams);
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !circleImageSpec.valueSrc.isEmpty()) {
                String name = circleImageSpec.valueSrc;
                // Checking isNull first means a missing or null key skips the load instead of
                // failing.
                if (!jsonObjectRecord.isNull(name) && !jsonObjectRecord.getString(name).isEmpty()) {
                    String imgUrl = jsonObjectRecord.getString(name);
                    Picasso.with(context)
                            .load(imgUrl)
                            .into(imageView);
                }
            }
            return imageView;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getCircleImageView=" + e);
            return null;
        }
    }

    /**
     * Creates a CalendarView and applies visibility and background from the spec.
     */
    public CalendarView createCalendarView(JSONObject jsonObject, JSONObject jsonObjectRecord) {
        try {
            CalendarViewSpec calendarViewSpec = ApiClient.fromJson(jsonObject.toString(), CalendarViewSpec.class);
            CalendarView imageView = new CalendarView(context);
            int width = 0, height = 0, weightSum = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width") && (calendarViewSpec.width != LayoutParams.MATCH_PARENT && calendarViewSpec.width != LayoutParams.WRAP_CONTENT)) {
                width = calendarViewSpec.width;
                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height") && (calendarViewSpec.height != LayoutParams.MATCH_PARENT && calendarViewSpec.height != LayoutParams.WRAP_CONTENT)) {
                height = calendarViewSpec.height;
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("weightSum") && !jsonObject.isNull("weightSum") && calendarViewSpec.weightSum != 0) {
                weightSum = calendarViewSpec.weightSum;
            }

            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft"))
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, calendarViewSpec.marginLeft, getResources().getDisplayMetrics());
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight"))
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, calendarViewSpec.marginRight, getResources().getDisplayMetrics());
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop"))
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, calendarViewSpec.marginTop, getResources().getDisplayMetrics());
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom"))
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, calendarViewSpec.marginBottom, getResources().getDisplayMetrics());

            // visibility must be a View constant, as for the other builders.
            if (jsonObject.has("visibility") && !jsonObject.isNull("visibility"))
                imageView.setVisibility(calendarViewSpec.visibility);
            // An invalid colour string throws in parseColor and the builder returns null.
            if (jsonObject.has("background") && !jsonObject.isNull("background") && !calendarViewSpec.background.isEmpty())
                imageView.setBackgroundColor(Color.parseColor(calendarViewSpec.background));
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !calendarViewSpec.valueSrc.isEmpty()) {
                // fails when the record lacks the referenced key
                jsonObjectRecord.getString(calendarViewSpec.valueSrc).isEmpty();
            }
            return imageView;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getTableLayout*==", e);
            return null;
        }
    }

    /**
     * Builds a LinearLayout from the spec and fills it recursively: each child spec with a handled
     * control_type is built against the same record and appended in order, and a nested
     * LinearLayout repeats the process, so depth follows the JSON nesting. Null children and
     * unknown types are skipped.
     */
    public LinearLayout createLinearLayout(JSONObject jsonObject, JSONObject jsonObjectRecords) {
        try {
            LinearLayoutSpec linearLayoutSpec = ApiClient.fromJson(jsonObject.toString(), LinearLayoutSpec.class);
            LinearLayout linearLayout = new LinearLayout(context);
            int width = 0, height = 0, weightSum = 0, margin_left = 0, margin_right = 0, margin_bottom = 0, margin_top = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = linearLayoutSpec.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = linearLayoutSpec.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("weightSum") && !jsonObject.isNull("weightSum") && linearLayoutSpec.weightSum != 0) {
                weightSum = linearLayoutSpec.weightSum;
            }

            // As in createTableLayout, the third argument is a layout weight, so weightSum 2 gives
            // this layout two shares of its parent's spare space.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, weightSum);

            if (jsonObject.has("marginLeft") && !jsonObject.isNull("marginLeft")) {
                margin_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, linearLayoutSpec.marginLeft, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginRight") && !jsonObject.isNull("marginRight")) {
                margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, linearLayoutSpec.marginRight, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginTop") && !jsonObject.isNull("marginTop")) {
                margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, linearLayoutSpec.marginTop, getResources().getDisplayMetrics());
            }
            if (jsonObject.has("marginBottom") && !jsonObject.isNull("marginBottom")) {
                margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, linearLayoutSpec.marginBottom, getResources().getDisplayMetrics());
            }
            layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
            linearLayout.setLayoutParams(layoutParams);

            if (jsonObject.has("visibility") && !jsonObject.isNull("visibility"))
                linearLayout.setVisibility(linearLayoutSpec.visibility);
            // orientation takes LinearLayout's constants: 0 horizontal, 1 vertical.
            if (jsonObject.has("orientation") && !jsonObject.isNull("orientation"))
                linearLayout.setOrientation(linearLayoutSpec.orientation);
            if (jsonObject.has("background") && !jsonObject.isNull("background") && !linearLayoutSpec.background.isEmpty())
                linearLayout.setBackgroundColor(Color.parseColor(linearLayoutSpec.background));
            // gravity positions this layout's children inside it, unlike layout_gravity, which
            // other builders use to place a view within its parent.
            if (jsonObject.has("gravity") && !jsonObject.isNull("gravity"))
                linearLayout.setGravity(linearLayoutSpec.gravity);

            View view;
            if (jsonObject.has("components") && !jsonObject.isNull("components")) {
                JSONArray components = jsonObject.getJSONArray("components");
                if (components.length() > 0) {
                    // Children are appended in the order they appear in components, so the JSON
                    // order is the on-screen order.
                    for (int i = 0; i < components.length(); i++) {
                        JSONObject subComponent = components.getJSONObject(i);
                        if (subComponent.has("control_type") && !subComponent.isNull("control_type")) {
                            switch (subComponent.getString("control_type")) {
                                case "TextView":
                                    view = createTextView(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "LinearLayout":
                                    view = createLinearLayout(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "TableLayout":
                                    view = createTableLayout(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "ImageView":
                                    view = createImageView(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "CircleImageView":
                                    view = createCircleImageView(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "BarChart":
                                    view = createBarChart(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "PieChart":
                                    view = createPieChart(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                case "CalendarView":
                                    view = createCalendarView(subComponent, jsonObjectRecords);
                                    if (view != null)
                                        linearLayout.addView(view);
                                    view = null;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            return linearLayout;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getLinearLayout");
            return null;
        }
    }

    /**
     * Chart view sized from the spec's width, height, layout gravity and weight. valueSrc names the
     * record key whose value is passed to ApiClient.loadPieChart with this chart.
     */
    public PieChart createPieChart(JSONObject jsonObject, JSONObject jsonObjectRecord) {
        try {
            ListItem listItem = ApiClient.fromJson(jsonObject.toString(), ListItem.class);
            PieChart mPieChart = new PieChart(context);
            int width = 0, height = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = listItem.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = listItem.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // A missing width or height leaves 0 pixels in that direction unless a layout weight
            // gives the chart space.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

            if (jsonObject.has("layout_gravity") && !jsonObject.isNull("layout_gravity"))
                layoutParams.gravity = listItem.gravity;
            if (jsonObject.has("layout_weight") && !jsonObject.isNull("layout_weight"))
                layoutParams.weight = listItem.layoutWeight;

            mPieChart.setLayoutParams(layoutParams);
            // The record must contain the key named by valueSrc, or getString throws and the chart
            // is not returned. An empty value skips the load.
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !listItem.valueSrc.isEmpty() && !jsonObjectRecord.getString(listItem.valueSrc).isEmpty()) {
                String chartUrl = jsonObjectRecord.getString(listItem.valueSrc);
                HashMap<String, String> params = new HashMap<>();
                ApiClient api = new ApiClient(context);
                Log.d("get_record_graphs*==", chartUrl);
                api.loadPieChart(context, chartUrl, "get_record_graphs", params, mPieChart);
            }
            return mPieChart;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getPieChart*==", e);
            return null;
        }
    }

    /**
     * Chart view sized from the spec's width, height, layout gravity and weight. valueSrc names the
     * record key whose value is passed to ApiClient.loadBarChart with this chart.
     */
    public BarChart createBarChart(JSONObject jsonObject, JSONObject jsonObjectRecord) {
        try {
            ChartEntry chartEntry = ApiClient.fromJson(jsonObject.toString(), ChartEntry.class);
            BarChart mBarChart = new BarChart(context);
            int width = 0, height = 0;
            if (jsonObject.has("width") && !jsonObject.isNull("width")) {
                width = chartEntry.width;
                if (width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                }
            }
            if (jsonObject.has("height") && !jsonObject.isNull("height")) {
                height = chartEntry.height;
                if (height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                }
            }
            // Gravity and weight are held in LinearLayout params, so they take effect inside a
            // LinearLayout parent such as createLinearLayout's.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

            if (jsonObject.has("layout_gravity") && !jsonObject.isNull("layout_gravity"))
                layoutParams.gravity = chartEntry.gravity;
            if (jsonObject.has("layout_weight") && !jsonObject.isNull("layout_weight"))
                layoutParams.weight = chartEntry.layoutWeight;

            mBarChart.setLayoutParams(layoutParams);
            // The record must contain the key named by valueSrc, or getString throws and the chart
            // is not returned. An empty value skips the load.
            if (jsonObject.has("valueSrc") && !jsonObject.isNull("valueSrc") && !chartEntry.valueSrc.isEmpty() && !jsonObjectRecord.getString(chartEntry.valueSrc).isEmpty()) {
                String chartUrl = jsonObjectRecord.getString(chartEntry.valueSrc);
                HashMap<String, String> params = new HashMap<>();
                ApiClient api = new ApiClient(context);
                Log.d("get_record_graphs*==", chartUrl);
                api.loadBarChart(context, chartUrl, "get_record_graphs", params, mBarChart);
            }
            return mBarChart;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", "Error For : AppActivity getBarChart=", e);
            return null;
        }
    }

    /**
     * Handles three response types, compared case-insensitively: "getPiechart" and "getBarchart"
     * draw into the pieChart and barChart fields, and "getTable" appends rows to the table field.
     * Each expects a JSON object holding a "results" array; an empty response shows the error
     * toast. Any other type is ignored.
     */
    @Override
    public void onResult(String response, String type) {
            try {
                if (type.equalsIgnoreCase("getPiechart")) {
                    if (!response.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Only chartType "xyvalue" builds data; the other listed types do nothing,
                        // and an empty chartType or empty results shows the error toast.
                        if (!chartType.isEmpty() && jsonArray.length() > 0) {
                            switch (chartType) {
                                case "xvalue":
                                    break;
                                case "yvalue":
                                    break;
                                case "xyvalue":
                                    ArrayList<String> pieX = new ArrayList<>();
                                    ArrayList<Entry> pieY = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // labelKeys[0] names the label key and labelKeys[1] the
                                        // numeric value key in each result. Example: labelKeys
                                        // ["month","total"] with results
                                        // [{"month":"Jan","total":12.5},{"month":"Feb","total":8}]
                                        // gives labels Jan and Feb, and entries 12.5 at index 0
                                        // and 8 at index 1.
                                        pieX.add(jsonArray.getJSONObject(i).getString(labelKeys.getString(0)));
                                        pieY.add(new Entry((float) jsonArray.getJSONObject(i).getDouble(labelKeys.getString(1)), i));
                                    }
                                    PieDataSet pieDataSet = new PieDataSet(pieY, dataLabel);
                                    PieData pieData = new PieData(pieX, pieDataSet);
                                    pieChart.setData(pieData);
                                    // Colours are set on the data set after setData; the chart
                                    // holds that same data set, so they still apply when it draws.
                                    pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                                    // Animates both axes over 500 ms, which also redraws the chart
                                    // with the new data.
                                    pieChart.animateXY(500, 500);
                                    break;
                                case "x1yvalue":
                                    break;
                                case "x2yvalue":
                                    break;
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equalsIgnoreCase("getBarchart")) {
                    Log.d("AppActivity", "O/P " + type + "*==" + response);
                    if (!response.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        if (!chartType.isEmpty() && jsonArray.length() > 0) {
                            switch (chartType) {
                                case "xvalue":
                                    break;
                                case "yvalue":
                                    break;
                                case "xyvalue":
                                    ArrayList<String> barX = new ArrayList<>();
                                    ArrayList<BarEntry> barY = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        barX.add(jsonArray.getJSONObject(i).getString(labelKeys.getString(0)));
                                        // Pairs labels and values exactly like the pie branch, one
                                        // bar per result at its array index.
                                        barY.add(new BarEntry((float) jsonArray.getJSONObject(i).getDouble(labelKeys.getString(1)), i));
                                    }
                                    // The bar data set is named with barLabel, while the pie
                                    // branch uses dataLabel.
                                    BarDataSet barDataSet = new BarDataSet(barY, barLabel);
                                    barChart.animateY(500);
                                    BarData barData = new BarData(barX, barDataSet);
                                    barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                                    barChart.setData(barData);
                                    break;
                                case "x1yvalue":
                                    break;
                                case "x2yvalue":
                                    break;
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equalsIgnoreCase("getTable")) {
                    Log.d("AppActivity", "O/P " + type + "*==" + response);
                    if (!response.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // headerKeys serve both as header text and as the keys read from each
                        // result, so every result must hold every header key.
                        if (headerKeys != null && headerKeys.length() > 0) {
                            table.addView(createHeaderRow());
                        }
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Rows are appended after anything already in the table, one per
                                // result in array order.
                                TableRow tableRow = createTableRow(jsonArray.getJSONObject(i));
                                table.addView(tableRow);
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                Log.e("AppActivity", e.getMessage());
            }

    }

    /**
     * Loaded in onCreate: iconFont draws the field icons from unicode values, and textFont styles
     * the form inputs.
     */
    Typeface iconFont;
    Typeface textFont;
    public LinearLayout container;
    /**
     * Header labels and result keys for the table branch of onResult and for the two row builders
     * below.
     */
    JSONArray headerKeys;
    /**
     * Two keys, label first and value second, read from each result by the chart branches of
     * onResult.
     */
    JSONArray labelKeys;
    /**
     * The image view built most recently by createImageButton.
     */
    public ImageView imageView;
    public String subFormEntryIndex = "";
    /**
     * Targets that onResult draws into. Each must be assigned before a matching response arrives,
     * or the null reference throws and ends in the error toast.
     */
    PieChart pieChart = null;
    private String chartType = "";
    boolean loaded = false;
    /**
     * Names given to the pie and bar data sets respectively.
     */
    String dataLabel = "";
    BarChart barChart = null;
    boolean showLabels = false;
    String barLabel = "";
    TableLayout table = null;
    /**
     * Assigned in logout from prefs.edit().
     */
    public SharedPreferences.Editor prefsEditor;


    /**
     * Builds one bold, centred text cell per header key, in headerKeys order. The row's weight
     * equals the key count and each cell has width 0 and weight 1, so three keys give three equal
     * columns of one third each.
     */
    public TableRow createHeaderRow() {
        try {
            TableRow tableRow = new TableRow(context);
            // The third argument is the row's layout weight, here the number of columns.
            tableRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    headerKeys.length()));
            for (int i = 0; i < headerKeys.length(); i++) {
                TextView textView = new TextView(context);
                TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1f);
                textView.setText(headerKeys.getString(i));
                textView.setLayoutParams(textViewParams);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setTextColor(getResources().getColor(R.color.textColor));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10, 10, 10, 10);
                tableRow.addView(textView);
            }
            return tableRow;
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Builds a data row in the same column order as createHeaderRow, reading each cell's text from
     * jsonObject under the matching header key. A missing key throws, and null is returned for the
     * row.
     */
    public TableRow createTableRow(JSONObject jsonObject) {
        try {
            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    headerKeys.length()));
            for (int i = 0; i < headerKeys.length(); i++) {
                TextView textView = new TextView(context);
                TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1f);
                // getString also turns numbers into text, so the value 8 shows as "8".
                textView.setText(jsonObject.getString(headerKeys.getString(i)));
                textView.setLayoutParams(textViewParams);
                textView.setTextColor(getResources().getColor(R.color.clr_placeholder_text));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(5, 5, 5, 5);
                tableRow.addView(textView);
            }
            return tableRow;
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            Log.e("AppActivity", e.getMessage());
            return null;
        }
    }


    /**
     * Builds the delete URL and calls sendTokenRequest with type "delete_records". Setting
     * api.callback to this lets ApiClient report back through this activity's onResult.
     */
    public void deleteRecords() {
        ApiClient api = new ApiClient(context);
        api.callback = this;
        // The URL is the stored wsDeleteRecords base followed directly by the stored guid; each
        // reads as an empty string when absent.
        String url = prefs.getString("wsDeleteRecords", "") + prefs.getString("guid", "");
        Log.d("I/P wsDeleteRecords *==", url);
        HashMap<String, String> params = new HashMap<>();
        params.put("", "");
        api.sendTokenRequest(context, url, "delete_records", params);
    }
}
