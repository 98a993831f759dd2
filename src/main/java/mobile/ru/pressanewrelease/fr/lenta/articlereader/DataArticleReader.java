/*
 * Gson data holder for one feed article: each field is filled from the JSON key in its
 * SerializedName, and the getters and setters read and write the fields with no checks or
 * conversions.
 */
package mobile.ru.pressanewrelease.fr.lenta.articlereader;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One article of the feed. highImage is a relative path appended to the media base URL, and
 * createDate is "yyyy-MM-dd HH:mm:ss" (the reader shows its first ten characters).
 */
public class DataArticleReader {

    /**
     * An int, so it stays 0 when id_issue is missing from the JSON.
     */
    @SerializedName("id_issue")
    @Expose
    private int idIssue;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    /**
     * HTML fragment; ArticleReaderPage renders it with Html.fromHtml.
     */
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * Kept as the raw server string; nothing here parses or checks its format.
     */
    @SerializedName("create_date")
    @Expose
    private String createDate;
    /**
     * Like the other String fields, null when its key is absent from the JSON.
     */
    @SerializedName("high_image")
    @Expose
    private String highImage;

    public String getAuthor() {
        return author;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHighImage() {
        return highImage;
    }

    public int getIdIssue() {
        return idIssue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHighImage(String highImage) {
        this.highImage = highImage;
    }

    public void setIdIssue(int idIssue) {
        this.idIssue = idIssue;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Stores the HTML as given; no escaping or tag removal happens here.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
