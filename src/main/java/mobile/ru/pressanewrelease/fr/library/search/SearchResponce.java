/*
 * Wraps search results: Gson reads status as an int and data into a DataSearchResponce carrying
 * the items and the finish value.
 */
package mobile.ru.pressanewrelease.fr.library.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResponce<D> {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private DataSearchResponce data;
    public DataSearchResponce getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataSearchResponce data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
