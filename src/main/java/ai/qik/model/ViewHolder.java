package ai.qik.model;

import android.view.View;

public class ViewHolder {
    public View itemView;
    public String titleText;
    public String subtitleText;
    public int iconRes;
}
