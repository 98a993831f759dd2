/*
 * Holds the items array of a search response as a list of ItemSearchResponce, which stays null
 * when the JSON has no items key.
 */
package mobile.ru.pressanewrelease.fr.library.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataSearchLast {

    @SerializedName("items")
    @Expose
    private List<ItemSearchResponce> items = null;

    public List<ItemSearchResponce> getItems() {
        return items;
    }

    public void setItems(List<ItemSearchResponce> items) {
        this.items = items;
    }
}
