package ai.qik.net;

import ai.qik.expensetracker.R;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the response and fills client.lineChart, which is whichever chart the most recent
 * loadLineChart call set.
 */
class ChartDataListener implements com.android.volley.Response.Listener<String> {

    final ApiClient client;
    final Context context;

    ChartDataListener(ApiClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    /**
     * The response must hold "values", "bottomLable" and "lables". Any missing key or bad JSON
     * ends up in the catch, which shows a toast.
     */
    @Override
    public void onResponse(String response) {
        try {

            ArrayList<com.github.mikephil.charting.data.Entry> entries = new ArrayList<>();

            ArrayList<String> labels = new ArrayList<>();

            JSONObject responseObject = new JSONObject(response);
            JSONArray values = responseObject.getJSONArray("values");

            String label = responseObject.getString("bottomLable");

            JSONArray lables = responseObject.getJSONArray("lables");

            // "lables" must have at least as many items as "values", or getString throws. Extra
            // labels are ignored. An empty "values" array still sets empty data.
            for (int i = 0; i < values.length(); i++) {
                // The x index is the array position, e.g. values [3.5, 7] give entries (3.5, 0)
                // and (7.0, 1).
                entries.add(new com.github.mikephil.charting.data.Entry((float) (values.getDouble(i)), i));
                labels.add(lables.getString(i));
            }

            com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(entries, label);

            com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(labels, dataSet);
            client.lineChart.setData(data);

            dataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS);
            client.lineChart.animateXY(5000, 5000);

        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
