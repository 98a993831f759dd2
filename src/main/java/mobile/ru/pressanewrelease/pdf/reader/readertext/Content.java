package mobile.ru.pressanewrelease.pdf.reader.readertext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an issue's contents. id is a String because it travels to ContentReaderPage in
 * a String array; page is the 1-based page where the entry starts.
 */
public class Content {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("page")
    @Expose
    private int page;

    public String getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
