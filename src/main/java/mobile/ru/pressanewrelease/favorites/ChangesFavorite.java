/*
 * Gson model of the server's reply to a favorites change: a data object under the JSON key "data"
 * and an integer "status". Both are read and written through plain accessors.
 */
package mobile.ru.pressanewrelease.favorites;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangesFavorite<V> {

    @SerializedName("data")
    @Expose
    private Value data;
    @SerializedName("status")
    @Expose
    private int status;


    public Value getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(Value data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
