package mobile.ru.pressanewrelease.favorites;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the favorites list reply. "data" wraps the list and "status" holds the server's
 * integer status.
 */
public class MainFavorites<D> {


    @SerializedName("data")
    @Expose
    private DataFavorites data;
    @SerializedName("status")
    @Expose
    private int status;

    public DataFavorites getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataFavorites data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
