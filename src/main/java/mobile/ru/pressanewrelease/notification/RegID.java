/*
 * Envelope for a DataRegID payload. The Integer status is null when absent, and since DataRegID
 * has no fields, only whether data is null carries information.
 */
package mobile.ru.pressanewrelease.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegID <D> {

    @SerializedName("data")
    @Expose
    private DataRegID data;
    @SerializedName("status")
    @Expose
    private Integer status;

    public DataRegID getData() {
        return data;
    }

    public void setData(DataRegID data) {
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
