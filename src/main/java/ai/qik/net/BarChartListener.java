/*
 * Turns a JSON reply into bar chart data and sets it on the client's current barChart. The reply
 * must hold a values array of numbers, a bottomLable string used as the data set label, and a
 * lables array with at least as many strings as values. Any missing key or bad element shows the
 * msg_error toast and prints the stack trace, and the chart gets no new data.
 */
package ai.qik.net;

import ai.qik.expensetracker.R;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class BarChartListener implements Response.Listener<String> {

    final ApiClient client;
    final Context context;

    BarChartListener(ApiClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        try {
            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();

            JSONObject responseObject = new JSONObject(response);
            JSONArray values = responseObject.getJSONArray("values");

            String label = responseObject.getString("bottomLable");

            JSONArray lables = responseObject.getJSONArray("lables");

            // Example: values [4, 7] with lables ["A","B"] gives entries 4 at index 0 and 7 at
            // index 1, labelled A and B; labels beyond values.length() are ignored.
            for (int i = 0; i < values.length(); i++) {
                entries.add(new BarEntry((float) (values.getDouble(i)), i));
                labels.add(lables.getString(i));
            }

            BarDataSet dataSet = new BarDataSet(entries, label);
            // Animates the bars along the Y axis over 5000 ms.
            client.barChart.animateY(5000);

            BarData barData = new BarData(labels, dataSet);
            dataSet.setColors(ColorTemplate.COLORFUL_COLORS);

            client.barChart.setData(barData);
        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
