package mobile.ru.pressanewrelease.fr.library.totheme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An edition in a theme's list. id is a String, since ThemeActivity joins the shown ids into
 * the excluded-ids query of the next page.
 */
public class ThemeEdition {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
