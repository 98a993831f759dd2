/*
 * Gson envelope with data and status keys; status is an Integer, so a missing key leaves null, and
 * data becomes an empty Check30Data whenever the response holds an object.
 */
package mobile.ru.pressanewrelease.network.check30;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Check30 <C> {

    @SerializedName("data")
    @Expose
    private Check30Data data;
    @SerializedName("status")
    @Expose
    private Integer status;

    public Check30Data getData() {
        return data;
    }

    public void setData(Check30Data data) {
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
