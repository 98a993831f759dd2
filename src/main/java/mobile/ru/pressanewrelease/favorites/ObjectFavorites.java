package mobile.ru.pressanewrelease.favorites;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One favourite issue. id is the issue id, an int as in DetailEditionList, because it is sent
 * to ReaderActivity as an int extra. cover is a relative path appended to the media base URL.
 */
public class ObjectFavorites {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("cover")
    @Expose
    private String cover;

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
