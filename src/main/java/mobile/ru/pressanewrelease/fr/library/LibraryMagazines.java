/*
 * Gson model of the magazine part of the library: a list of Theme entries and a list of Edition
 * entries. Either list stays null when its key is absent, which the adapters' item counts treat as
 * zero rows.
 */
package mobile.ru.pressanewrelease.fr.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LibraryMagazines{

    @SerializedName("themes")
    @Expose
    private List<Theme> themes = null;
    @SerializedName("edition")
    @Expose
    private List<Edition> edition = null;

    /**
     *
     * @return
     *     The edition
     */
    public List<Edition> getEdition() {
        return edition;
    }

    /**
     *
     * @return
     *     The themes
     */
    public List<Theme> getThemes() {
        return themes;
    }

    /**
     *
     * @param edition
     *     The edition
     */
    public void setEdition(List<Edition> edition) {
        this.edition = edition;
    }

    /**
     *
     * @param themes
     *     The themes
     */
    public void setThemes(List<Theme> themes) {
        this.themes = themes;
    }

}
