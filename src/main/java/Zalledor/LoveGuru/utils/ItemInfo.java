package Zalledor.LoveGuru.utils;

/**
 * A plain holder for a label and a name. The fields are public and also have accessors.
 */
public class ItemInfo {
    public String label;
    public String name;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
}
