/*
 * Gson model for the article reply, holding the "status" number and the "data" object.
 * ArticleReaderPage.load reads the article only when data is non-null and status is 0. A key
 * missing from the JSON leaves data null and status 0.
 */
package mobile.ru.pressanewrelease.fr.lenta.articlereader;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleReader<D> {

    @SerializedName("data")
    @Expose
    private DataArticleReader data;
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * @return The data
     */
    public DataArticleReader getData() {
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
    public void setData(DataArticleReader data) {
        this.data = data;
    }

    /**
     * @param status The status
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
