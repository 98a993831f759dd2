package mobile.ru.pressanewrelease.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response type of getNotificationChanges in NotificationAdapter.remove, which drops the row only
 * when data is present.
 */
public class NC<D> {

    @SerializedName("data")
    @Expose
    private DataNC data;
    @SerializedName("status")
    @Expose
    private int status;

    public DataNC getData() {
        return data;
    }

    public void setData(DataNC data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
