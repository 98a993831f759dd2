/*
 * Gson model of one article entry in a Data reply. It maps the JSON keys id, title, subtitle,
 * middle_image and name_edition onto string fields with plain getters and setters.
 */
package mobile.ru.pressanewrelease.fr.lenta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("middle_image")
    @Expose
    private String middleImage;
    @SerializedName("name_edition")
    @Expose
    private String nameEdition;

    public String getId() {
        return id;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public String getNameEdition() {
        return nameEdition;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMiddleImage(String middleImage) {
        this.middleImage = middleImage;
    }

    public void setNameEdition(String nameEdition) {
        this.nameEdition = nameEdition;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
