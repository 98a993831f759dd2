/*
 * Gson model of the archive response's top level, pairing a status code with the data object.
 * OneFragment reads only the data object and treats a missing one as a failed request.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainYear<D> {

    @SerializedName("data")
    @Expose
    private DataYear data;
    @SerializedName("status")
    @Expose
    private int status;

    public DataYear getData() {
        return data;
    }

    public void setData(DataYear data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
