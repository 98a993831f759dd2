/*
 * Gson model for a reply payload that holds a list of articles and a list of this package's
 * Edition type.
 */
package mobile.ru.pressanewrelease.fr.lenta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    /**
     * Both lists start null and stay null when the key is absent, so a reply without the key gives
     * null, not an empty list.
     */
    @SerializedName("articles")
    @Expose
    private List<Article> articles = null;
    @SerializedName("editions")
    @Expose
    private List<Edition> editions = null;

    public List<Article> getArticles() {
        return articles;
    }

    public List<Edition> getEditions() {
        return editions;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public void setEditions(List<Edition> editions) {
        this.editions = editions;
    }


}
