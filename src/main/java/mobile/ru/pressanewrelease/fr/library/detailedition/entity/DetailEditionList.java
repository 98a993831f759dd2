/*
 * Describes one issue in an edition's list, with Gson filling id, number, cover, creation date and
 * favourite flag from the JSON keys. Because it implements Serializable, an instance can be passed
 * through Java serialization, for example as an Android Bundle extra.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * changing fields changes that value.
 */
public class DetailEditionList  implements Serializable{

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("is_favorite")
    @Expose
    private int isFavorite;

    public String getCover() {
        return cover;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public int getIsFavorite() {
        return isFavorite;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
