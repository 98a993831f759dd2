/*
 * Envelope whose data is a DataNotification; status is a primitive int, so a response without
 * status reads as 0 rather than null, unlike RegID and Check30.
 */
package mobile.ru.pressanewrelease.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification<D> {

    @SerializedName("data")
    @Expose
    private DataNotification data;
    @SerializedName("status")
    @Expose
    private int status;

    public DataNotification getData() {
        return data;
    }

    public void setData(DataNotification data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
