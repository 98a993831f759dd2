/*
 * Gson model of the archive response's data object: list holds one portion of issues, and finished
 * is the server's flag that OneFragment compares with 1 to stop loading.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataYear {

    @SerializedName("finished")
    @Expose
    private int finished;
    @SerializedName("list")
    @Expose
    private List<Year> list = null;

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public List<Year> getList() {
        return list;
    }

    public void setList(List<Year> list) {
        this.list = list;
    }
}
