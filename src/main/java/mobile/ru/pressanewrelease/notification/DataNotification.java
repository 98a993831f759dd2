/*
 * Notification list payload read by Gson from the list and finished keys. list stays null when the
 * key is absent, so readers must check it; finished is primitive and defaults to false.
 */
package mobile.ru.pressanewrelease.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataNotification {

    @SerializedName("list")
    @Expose
    private List<ItemNotification> list = null;
    @SerializedName("finished")
    @Expose
    private boolean finished;

    public List<ItemNotification> getList() {
        return list;
    }

    public void setList(List<ItemNotification> list) {
        this.list = list;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
