/*
 * Bundles the popular and edition lists plus a finished flag, each filled by Gson from the JSON
 * key of the same name.
 */
package mobile.ru.pressanewrelease.fr.library.totheme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeData {

    /**
     * Both lists stay null when their key is missing from the JSON, so callers check for null
     * before handing them to an adapter.
     */
    @SerializedName("popular")
    @Expose
    private List<ThemePopular> popular = null;
    @SerializedName("edition")
    @Expose
    private List<ThemeEdition> edition = null;
    @SerializedName("finished")
    @Expose
    private boolean finished;

    public List<ThemeEdition> getEdition() {
        return edition;
    }

    public List<ThemePopular> getPopular() {
        return popular;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setEdition(List<ThemeEdition> edition) {
        this.edition = edition;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPopular(List<ThemePopular> popular) {
        this.popular = popular;
    }
}
