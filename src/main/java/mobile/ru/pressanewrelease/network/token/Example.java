/*
 * Gson envelope mapping the data and status keys; status is an Integer, so a response without it
 * leaves null, which callers must check before unboxing.
 */
package mobile.ru.pressanewrelease.network.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Example <D> {

    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("status")
    @Expose
    private Integer status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
