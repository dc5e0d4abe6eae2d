package ai.qik.net;

import ai.qik.expensetracker.R;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the response and fills client.barChart, which is whichever chart the most recent
 * loadBarChart call set.
 */
class BarChartListener implements com.android.volley.Response.Listener<String> {

    final ApiClient client;
    final Context context;

    BarChartListener(ApiClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    /**
     * Expects the same keys as the line chart. A parse failure or missing key shows a toast and
     * leaves the chart unchanged.
     */
    @Override
    public void onResponse(String response) {
        try {
            ArrayList<com.github.mikephil.charting.data.BarEntry> entries = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();

            JSONObject responseObject = new JSONObject(response);
            JSONArray values = responseObject.getJSONArray("values");

            String label = responseObject.getString("bottomLable");

            JSONArray lables = responseObject.getJSONArray("lables");

            // "lables" must be at least as long as "values"; the x index is the position in the
            // array.
            for (int i = 0; i < values.length(); i++) {
                entries.add(new com.github.mikephil.charting.data.BarEntry((float) (values.getDouble(i)), i));
                labels.add(lables.getString(i));
            }

            com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(entries, label);
            client.barChart.animateY(5000);

            com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(labels, dataSet);
            dataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS);

            // Data is set last, after the calls on the chart and the data set have been made.
            client.barChart.setData(barData);
        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
