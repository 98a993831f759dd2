/*
 * Wraps a search response: Gson reads the status key into an int and the data key into a
 * DataSearchLast with its item list.
 */
package mobile.ru.pressanewrelease.fr.library.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchLast<D> {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private DataSearchLast data;

    public DataSearchLast getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataSearchLast data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
