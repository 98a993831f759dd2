/*
 * Gson envelope of the contents response, made of a numeric status and a `DataText` payload.
 * `ReaderActivityText` treats status 0 with a non-empty content list as success.
 */
package mobile.ru.pressanewrelease.pdf.reader.readertext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResText<D> {
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private DataText data;

    public DataText getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataText data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
