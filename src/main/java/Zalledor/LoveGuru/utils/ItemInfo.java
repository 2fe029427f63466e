package Zalledor.LoveGuru.utils;

/**
 * A plain holder for a label and an id. The fields are public and also have accessors.
 */
public class ItemInfo {
    public String label;
    public String id;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
}
