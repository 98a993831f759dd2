/*
 * Gson model of one archived issue. OneFragment sends id back among exceptIds and passes it to
 * PageOfThisEdition. GridViewAdapter appends cover to its media base url and shows the first ten
 * characters of create_date.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Year {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("create_date")
    @Expose
    private String createDate;

    public String getCover() {
        return cover;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
