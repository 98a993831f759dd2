/*
 * One notification as Gson reads it: NotificationAdapter shows name as the row text and sends
 * id_edition, as a string, when the row is deleted; a missing id_edition reads as 0.
 */
package mobile.ru.pressanewrelease.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemNotification {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id_edition")
    @Expose
    private int idEdition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdEdition() {
        return idEdition;
    }

    public void setIdEdition(int idEdition) {
        this.idEdition = idEdition;
    }

}
