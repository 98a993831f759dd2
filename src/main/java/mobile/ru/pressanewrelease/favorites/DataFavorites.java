/*
 * Gson model that holds the favorite items under the JSON key "list". The list stays null when the
 * reply carries no such list.
 */
package mobile.ru.pressanewrelease.favorites;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataFavorites {

    @SerializedName("list")
    @Expose
    private List<ObjectFavorites> list = null;

    public List<ObjectFavorites> getList() {
        return list;
    }

    public void setList(List<ObjectFavorites> list) {
        this.list = list;
    }

}
