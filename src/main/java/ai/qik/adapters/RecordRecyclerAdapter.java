/*
 * Shows a list of records in cards, and each card is filled with a layout the activity builds from
 * the first entry of children and that record. A tap opens the native form for the record's guid.
 * A long press shows a Yes/No prompt whose Yes sends a delete request through ApiClient, with this
 * adapter as the callback. The guid being deleted is kept in a field so that onResult can remove
 * the matching record when the server reports success, or log the user out when the session has
 * closed.
 */
package ai.qik.adapters;

import ai.qik.AppActivity;
import ai.qik.activities.NativeFormActivity;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.model.SerializableResponse;
import ai.qik.net.ApiClient;
import ai.qik.net.ResultCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.json.JSONArray;

public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecordRecyclerAdapter.RowViewHolder>
        implements ResultCallback, WebComponent {

    private static String TAG = "RecyclerViewAdapter";
    private AppActivity activity;
    /**
     * Each record must hold a string "guid", which is used for opening, deleting and matching
     * delete replies.
     */
    private JSONArray data;
    /**
     * Only the element at index 0 is read, and it serves as the template for every row.
     */
    private JSONArray children;
    private String formId;
    // The guid of the delete that was sent, so its reply removes that record's row.
    private String deletedGuid;

    public RecordRecyclerAdapter(
            Context c,
            JSONArray data,
            JSONArray children,
            String formId) {

        // If the context is not an AppActivity, the cast throws before any assignment, so all four
        // fields stay null and later calls fail.
        try {
            this.activity = (AppActivity) c;
            this.data = data;
            this.children = children;
            this.formId = formId;
        } catch (Exception e) {
            Log.e(TAG, "Error For : RecyclerViewAdapter RecyclerViewAdapter()=" + e);
        }
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_view_row, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        try {
            LinearLayout ll = activity.createLinearLayout(
                    getChildren().getJSONObject(0),
                    getData().getJSONObject(position));

            if (ll != null) {
                holder.cardView.addView(ll);
            }

            // The card is never cleared, so a reused holder would get a second layout added;
            // marking it non-recyclable keeps one layout per card.
            holder.setIsRecyclable(false);
        } catch (Exception e) {
            Log.e(TAG, "Error For : RecyclerViewAdapter onBindViewHolder" + e);
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder built for one position is never handed to
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void deleteRecords(String guid) {
        ApiClient api = new ApiClient(activity);
        api.callback = this;
        // This is set before sending because onResult gets only the reply text and must match the
        // row by this guid.
        deletedGuid = guid;
        // The guid is appended with nothing between, so a stored base B and guid g give Bg.
        String url = activity.prefs.getString("wsDeleteRecords", "") + guid;
        Log.d(TAG, "I/P wsDeleteRecords *==" + url);

        HashMap<String, String> params = new HashMap<>();
        params.put("", "");
        api.sendTokenRequest(activity, url, "delete_records", params);
    }

    @Override
    public void onResult(String response, String method) {

        // Replies for any other method name are ignored.
        if (method.equalsIgnoreCase("delete_records")) {
            try {
                Log.d(TAG, "O/P delete_records response*==" + response);

                SerializableResponse serializedObject = activity.gson
                        .fromJson(response, SerializableResponse.class);
                Toast toast;
                // On success, the row removed is the one holding the deleted guid.
                if (serializedObject.status.equals("Success")) {
                    // Only the first record with a matching guid is removed; if none matches,
                    // nothing is removed but the deleted message still shows.
                    for (int i = 0; i < data.length(); i++) {
                        if (data.getJSONObject(i).getString("guid").equals(deletedGuid)) {
                            data.remove(i);
                            break;
                        }
                    }
                    // Positions shift after the removal, so the whole list is rebound.
                    notifyDataSetChanged();
                    toast = Toast.makeText(activity,
                            activity.getString(R.string.msg_record_deleted), Toast.LENGTH_SHORT);
                } else if (serializedObject.status.equals("Error")) {
                    if (serializedObject.message.equals(
                            activity.getResources().getString(R.string.session_closed))) {
                        Toast.makeText(activity,
                                activity.getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                        // The early return skips the shared toast.show below, because the session
                        // message has already been shown.
                        activity.logout();
                        return;
                    } else {
                        toast = Toast.makeText(activity,
                                activity.getString(R.string.msg_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(activity,
                            activity.getString(R.string.msg_error), Toast.LENGTH_SHORT);
                }

                toast.show();
            } catch (Exception e) {
                // This is reached when the reply cannot be parsed, parses to null, or has a null
                // status or message.
                Toast.makeText(activity,
                        activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                Log.e(TAG, "Error For : RecyclerViewAdapter processFinish *==" + e);
            }
        }
    }

    public JSONArray getData() {
        return data;
    }

    public JSONArray getChildren() {
        return children;
    }

    /**
     * Listeners are attached once per holder and ask for its adapter position only when pressed.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        public RowViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv);
            cardView.setOnClickListener(new ItemClickListener(this, RecordRecyclerAdapter.this));
            cardView.setOnLongClickListener(
                    new ItemLongClickListener(this, RecordRecyclerAdapter.this));
        }
    }

    /**
     * One listener serves both buttons, and the dialog cannot be cancelled, so it closes only
     * through Yes or No.
     */
    public void showDeleteDialog(String guid) {
        DeleteConfirmListener clickListener = new DeleteConfirmListener(this, guid);
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.msg_delete))
                .setPositiveButton("Yes", clickListener)
                .setCancelable(false)
                .setNegativeButton("No", clickListener).show();
    }

    /**
     * A stale position such as -1 makes getJSONObject throw; the error is logged and no screen
     * opens.
     */
    public void openForm(int position) {
        try {
            Intent intent = new Intent(activity, NativeFormActivity.class);
            intent.putExtra("form_id", formId);
            intent.putExtra("guid", data.getJSONObject(position).getString("guid"));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Error For : RecyclerViewAdapter onItemClicked *==" + e);
        }
    }

    /**
     * This is called from a long press with the holder's current position.
     */
    public void requestDelete(int position) {
        try {
            // If the guid is missing, no dialog appears.
            String guid = data.getJSONObject(position).getString("guid");
            showDeleteDialog(guid);
        } catch (Exception e) {
            Log.e(TAG, "Error For : RecyclerViewAdapter onItemLongClick *==" + e);
        }
    }
}
