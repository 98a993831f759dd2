package mobile.ru.pressanewrelease.fr.lenta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope of the feed response. The type parameter D is never used; the payload is always
 * Data. The name shadows java.util.List wherever this package's classes are used without an
 * import of java.util.List.
 */
public class List<D> {

    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * 0 for success, read by FragmentLenta.loaddata. Gson leaves it 0 when the key is absent.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public Data getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
