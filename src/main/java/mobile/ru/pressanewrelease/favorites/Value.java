package mobile.ru.pressanewrelease.favorites;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a favourites change: the favourite flag (1 or 0) as the server stored it.
 * An Integer, so it stays null when the key is absent; callers check before unboxing.
 */
public class Value {

    @SerializedName("value")
    @Expose
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
