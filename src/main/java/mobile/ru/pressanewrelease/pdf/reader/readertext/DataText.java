/*
 * Gson model of the `data` object in the contents response. It holds the list of contents entries,
 * an `info` object from which the edition name is read, and a list of pages. Any key missing from
 * the JSON leaves its field null, which is why `ReaderActivityText` checks the content list before
 * use.
 */
package mobile.ru.pressanewrelease.pdf.reader.readertext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataText {

    @SerializedName("content")
    @Expose
    private List<Content> content = null;
    @SerializedName("info")
    @Expose
    private Info info;
    @SerializedName("pages")
    @Expose
    private List<Page> pages = null;

    public List<Content> getContent() {
        return content;
    }

    public Info getInfo() {
        return info;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }
}
