/*
 * Gson envelope of the article response, made of a status and a `ContentTRItem` payload.
 * `ContentReaderPage` only checks that the body and its data are non-null; it does not read the
 * status.
 */
package mobile.ru.pressanewrelease.pdf.reader.readertext.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentTRMain<C> {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private ContentTRItem data;

    public ContentTRItem getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(ContentTRItem data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
