/*
 * Gson model of a bookmark list reply: "data" maps to DataBookmarks, which holds the BookmarksItem
 * rows. "status" is a plain int that stays 0 when the field is absent.
 */
package mobile.ru.pressanewrelease.bookmark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bookmarks<D> {

    @SerializedName("data")
    @Expose
    private DataBookmarks data;
    @SerializedName("status")
    @Expose
    private int status;

    public DataBookmarks getData() {
        return data;
    }

    public void setData(DataBookmarks data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
