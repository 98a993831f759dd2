package mobile.ru.pressanewrelease.bookmark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a bookmark change: the page's bookmark flag (1 set, 0 removed) as the server stored
 * it. 0 when the key is absent.
 */
public class DataBookmark {

    @SerializedName("value")
    @Expose
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
