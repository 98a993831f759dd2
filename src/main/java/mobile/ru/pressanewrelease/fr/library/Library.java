package mobile.ru.pressanewrelease.fr.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope for the library response. The type parameter L is never used; the payload is
 * always LibraryData.
 */
public class Library<L> {

    @SerializedName("data")
    @Expose
    private LibraryData data;
    /**
     * Gson leaves it 0 when the key is absent from the JSON.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * @return The data
     */
    public LibraryData getData() {
        return data;
    }

    /**
     * @return The status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param data The data
     */
    public void setData(LibraryData data) {
        this.data = data;
    }

    /**
     * @param status The status
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
