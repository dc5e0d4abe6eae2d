package ai.qik.model;

import android.view.View;

public class ViewHolder {
    public View view;
    public String title;
    public String subtitle;
    public int position;
}
