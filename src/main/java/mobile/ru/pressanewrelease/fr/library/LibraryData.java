/*
 * Gson model of the library "data" object, reached through Library.getData, with separate magazine
 * and newspaper parts. A key missing from the JSON leaves its field null, so callers must check
 * before reading the lists.
 */
package mobile.ru.pressanewrelease.fr.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LibraryData{

    @SerializedName("magazines")
    @Expose
    private LibraryMagazines magazines;
    @SerializedName("newspaper")
    @Expose
    private LibraryNewspaper newspaper;

    /**
     *
     * @return
     *     The magazines
     */
    public LibraryMagazines getMagazines() {
        return magazines;
    }

    /**
     *
     * @return
     *     The newspaper
     */
    public LibraryNewspaper getNewspaper() {
        return newspaper;
    }

    /**
     *
     * @param magazines
     *     The magazines
     */
    public void setMagazines(LibraryMagazines magazines) {
        this.magazines = magazines;
    }

    /**
     *
     * @param newspaper
     *     The newspaper
     */
    public void setNewspaper(LibraryNewspaper newspaper) {
        this.newspaper = newspaper;
    }

}
