package mobile.ru.pressanewrelease.bookmark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bookmarked page in the bookmark list: the issue's edition name and number, the 1-based
 * page and the issue id. page and issueId are ints because they go into int extras of
 * ReaderActivity.
 */
public class BookmarksItem {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A String: it goes to TextView.setText, which would take an int as a resource id.
     */
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("id_issue")
    @Expose
    private int issueId;

    public int getIssueId() {
        return issueId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getPage() {
        return page;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
