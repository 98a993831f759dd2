/*
 * Carries one edition's logo, name and notification flag together with the list of its issues.
 * Gson fills each from the matching JSON key, and each list entry becomes a DetailEditionList.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailEditionData {

    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("is_push_notification")
    @Expose
    private int isPushNotification;
    /**
     * Starts null and stays null if the JSON lacks a list key, so callers must check it before
     * iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("list")
    @Expose
    private List<DetailEditionList> list = null;

    public int getIsPushNotification() {
        return isPushNotification;
    }

    public List<DetailEditionList> getList() {
        return list;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setIsPushNotification(int isPushNotification) {
        this.isPushNotification = isPushNotification;
    }

    public void setList(List<DetailEditionList> list) {
        this.list = list;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
