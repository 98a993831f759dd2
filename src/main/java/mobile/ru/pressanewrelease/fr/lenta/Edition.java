/*
 * Gson model of an edition as EditionAdapter shows it: an id plus the middle_image path, which the
 * adapter appends to its base address to load the image.
 */
package mobile.ru.pressanewrelease.fr.lenta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Edition {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("middle_image")
    @Expose
    private String middleImage;

    public String getId() {
        return id;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMiddleImage(String middleImage) {
        this.middleImage = middleImage;
    }

}
