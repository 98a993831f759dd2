/*
 * Holds the "list" array of a bookmarks reply. getList returns null when the JSON lacks that
 * field, since the field starts as null.
 */
package mobile.ru.pressanewrelease.bookmark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataBookmarks {
    @SerializedName("list")
    @Expose
    private List<BookmarksItem> list = null;

    public List<BookmarksItem> getList() {
        return list;
    }

    public void setList(List<BookmarksItem> list) {
        this.list = list;
    }
}
