package ai.qik.model;

public class ListItem {
    public int id;
    public int type;
    public String name;
    public int position;
    public int count;
}
