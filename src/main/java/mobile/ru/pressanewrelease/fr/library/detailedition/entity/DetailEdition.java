/*
 * Wraps an edition response: Gson reads the status key into an int and the data key into a
 * DetailEditionData holding the edition's header and its issue list.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailEdition<D> {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private DetailEditionData data;

    public DetailEditionData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DetailEditionData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
