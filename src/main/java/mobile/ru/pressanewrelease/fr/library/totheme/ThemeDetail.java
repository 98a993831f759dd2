/*
 * Wraps a theme response: Gson reads status into an int and data into a ThemeData holding the
 * popular and edition lists.
 */
package mobile.ru.pressanewrelease.fr.library.totheme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeDetail<T> {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private ThemeData data;

    public ThemeData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(ThemeData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
