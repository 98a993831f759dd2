/*
 * Gson model of one page entry: a bookmark and a page number as ints, plus `pdf` and `preview`
 * strings.
 */
package mobile.ru.pressanewrelease.pdf.reader.readertext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Page {
    /**
     * When a key is absent from the JSON, the int fields stay 0 and the string fields stay null;
     * Gson does not report the absence.
     */
    @SerializedName("bookmark")
    @Expose
    private int bookmark;
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("pdf")
    @Expose
    private String pdf;
    @SerializedName("preview")
    @Expose
    private String preview;

    public int getBookmark() {
        return bookmark;
    }

    public int getPage() {
        return page;
    }

    public String getPdf() {
        return pdf;
    }

    public String getPreview() {
        return preview;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
