package Zalledor.LoveGuru.model;

/**
 * Only status is public. The other fields are reachable only through the getters and setters below.
 */
public class UserProfile {

    public String status;
    private String id;
    private String name;
    private String image;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
