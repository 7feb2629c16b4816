package cn.limc.androidcharts.entity;

/**
 * Small replacement for Android-Charts' TitleValueEntity, written from its callers: one axis of
 * a chart, a title and its value.
 */
public class TitleValueEntity {

    private String title;
    private float value;

    public TitleValueEntity(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }
}
