/*
 * Builds table rows for loadComponents from a layout description and the JSON reply. It walks
 * layoutJson's components array and, for each item whose control_type is TableRow, asks the
 * hosting AppActivity to create a row from that item and the whole reply. Each non-null row is
 * appended to the client's current tableLayout. Items with no control_type, or with any other
 * value, are skipped.
 */
package ai.qik.net;

import ai.qik.AppActivity;
import ai.qik.expensetracker.R;

import android.content.Context;
import android.widget.TableRow;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class ComponentListener implements Response.Listener<String> {

    final ApiClient client;
    final JSONObject layoutJson;
    final Context context;

    ComponentListener(ApiClient client, JSONObject layoutJson, Context context) {
        this.client = client;
        this.layoutJson = layoutJson;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);

            // A missing or JSON null components key adds no rows, but the reply has already been
            // parsed, so a reply that is not a JSON object still shows the error toast.
            if (layoutJson.has("components") && !layoutJson.isNull("components")) {
                JSONArray components = layoutJson.getJSONArray("components");

                if (components.length() > 0) {
                    for (int i = 0; i < components.length(); i++) {
                        JSONObject item = components.getJSONObject(i);

                        if (item.has("control_type") && !item.isNull("control_type")) {
                            String controlType = item.getString("control_type");

                            switch (controlType) {
                                case "TableRow":
                                    // context must be an AppActivity; any other context throws
                                    // ClassCastException, which the catch below turns into a
                                    // toast.
                                    TableRow tableRow = ((AppActivity) context).createRowLayout(item, responseObject);

                                    // A null row is skipped and the loop goes on to later items.
                                    if (tableRow != null) {
                                        client.tableLayout.addView(tableRow);
                                    }

                                    break;
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // A failure stops the loop where it happened, so rows appended before it stay in the
            // table.
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
