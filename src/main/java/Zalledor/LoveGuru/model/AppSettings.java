/*
 * Plain data holder for one settings record: six public String fields, each with a setter and no
 * getter, so readers use the fields directly; nothing is parsed or checked.
 */
package Zalledor.LoveGuru.model;

public class AppSettings {
    public String key;
    public String value;
    public String count;
    public String bannerId;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String status;
    public String appId;
}
