/*
 * Parses a JSON reply into pie data for the chart stored in the client, reading the same keys as
 * the bar chart listener: a values array of numbers, a bottomLable label and a lables string array
 * at least as long as values. A missing key or bad element shows the msg_error toast and prints
 * the stack trace.
 */
package ai.qik.net;

import ai.qik.expensetracker.R;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the response and fills client.pieChart, which is whichever chart the most recent
 * loadPieChart call set.
 */
class ChartDataListener implements Response.Listener<String> {

    final ApiClient client;
    final Context context;

    ChartDataListener(ApiClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        try {

            ArrayList<Entry> entries = new ArrayList<>();

            ArrayList<String> labels = new ArrayList<>();

            JSONObject responseObject = new JSONObject(response);
            JSONArray values = responseObject.getJSONArray("values");

            String label = responseObject.getString("bottomLable");

            JSONArray lables = responseObject.getJSONArray("lables");

            // Example: values [30, 70] with lables ["A","B"] gives slices 30 and 70 at indices 0
            // and 1, named A and B; a shorter lables array throws and ends in the toast.
            for (int i = 0; i < values.length(); i++) {
                entries.add(new Entry((float) (values.getDouble(i)), i));
                labels.add(lables.getString(i));
            }

            PieDataSet dataSet = new PieDataSet(entries, label);

            PieData data = new PieData(labels, dataSet);
            client.pieChart.setData(data);

            dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
            // Animates both axes, each over 5000 ms.
            client.pieChart.animateXY(5000, 5000);

        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
