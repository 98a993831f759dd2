/*
 * Holds one issue's fields as Gson reads them from a JSON object, with each field bound to the
 * snake_case key named in its SerializedName annotation. Keys missing from the JSON leave the
 * Strings null and the two int flags at 0. The getters and setters only read and write the fields;
 * none of them validate or convert a value.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.detailissue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailIssueData {

    /**
     * The Expose annotations only matter when the Gson instance is built to exclude fields without
     * them; otherwise Gson reads every field here either way.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("id_edition")
    @Expose
    private String idEdition;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("cover")
    @Expose
    private String cover;
    /**
     * Kept as an int rather than a boolean, so the JSON value must be numeric, and an absent key
     * reads as 0.
     */
    @SerializedName("is_favorite")
    @Expose
    private int isFavorite;
    @SerializedName("is_push_notification")
    @Expose
    private int isPushNotification;

    public String getCover() {
        return cover;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIdEdition() {
        return idEdition;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsPushNotification() {
        return isPushNotification;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setIdEdition(String idEdition) {
        this.idEdition = idEdition;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Takes a boxed Integer that is unboxed on assignment, so passing null throws a
     * NullPointerException instead of storing a default.
     */
    public void setIsPushNotification(Integer isPushNotification) {
        this.isPushNotification = isPushNotification;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
