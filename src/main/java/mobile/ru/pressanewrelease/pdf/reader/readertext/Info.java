package mobile.ru.pressanewrelease.pdf.reader.readertext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Issue header of the contents response; only the name is read.
 */
public class Info {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
