/*
 * Plain data holder for one quote: twelve public String fields, each with a setter. All but
 * message, likeStatus and catId also have getters, so callers read those three from the public
 * fields. Nothing is converted or checked, so values such as like, share and status stay in
 * whatever string form was set.
 */
package Zalledor.LoveGuru.model;

public class QuoteItem {

    public String message;
    public String category;
    public String share;
    public String name;
    public String catName;
    public String like;
    public String status;

    public String videoThumb;

    public String tag;
    public String id;
    public String likeStatus;
    public String catId;


    public String getCatName() {
        return catName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLike() {
        return like;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getTag() {
        return tag;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getName() {
        return name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getCategory() {
        return category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }


}
