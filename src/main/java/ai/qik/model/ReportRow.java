package ai.qik.model;

public class ReportRow {
    public String heading;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public String note;
}
