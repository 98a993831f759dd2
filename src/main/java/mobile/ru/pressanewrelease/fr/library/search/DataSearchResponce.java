/*
 * Holds search results: Gson fills the items list and an int finish value from the JSON, and the
 * list stays null if its key is absent.
 */
package mobile.ru.pressanewrelease.fr.library.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataSearchResponce  {

    /**
     * An int rather than a boolean, read as 0 when the key is absent.
     */
    @SerializedName("finish")
    @Expose
    private int finish;
    @SerializedName("items")
    @Expose
    private List<ItemSearchResponce> items = null;

    public int getFinish() {
        return finish;
    }


    public List<ItemSearchResponce> getItems() {
        return items;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }


    public void setItems(List<ItemSearchResponce> items) {
        this.items = items;
    }
}
