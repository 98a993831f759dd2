/*
 * Gson model of the reply to a bookmark change: "data" and the integer "status" are mapped through
 * @SerializedName and @Expose, with plain accessors.
 */
package mobile.ru.pressanewrelease.bookmark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bookmark<D> {

    @SerializedName("data")
    @Expose
    private DataBookmark data;
    @SerializedName("status")
    @Expose
    private int status;

    public DataBookmark getData() {
        return data;
    }

    public void setData(DataBookmark data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
