/*
 * Wraps an issue response: Gson reads the status key into an int and the data key into a single
 * DetailIssueData.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.detailissue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailIssueMain<D> {

    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private DetailIssueData data;

    public DetailIssueData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DetailIssueData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
