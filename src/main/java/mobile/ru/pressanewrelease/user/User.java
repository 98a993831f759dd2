/*
 * Holds a user's email, subscription finish date, paid flag and token. Gson maps the first three
 * from the JSON keys email, finish_date and paid. token carries no @Expose, so Gson skips it when
 * set to honour @Expose. getInstance lazily creates one shared object. Instances that Gson creates
 * are separate from that shared object.
 */
package mobile.ru.pressanewrelease.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

  private static User mInstance;
  @Expose
  @SerializedName("email")
  private String email;
  @Expose
  @SerializedName("finish_date")
  private String finishDate;
  @Expose
  @SerializedName("paid")
  private String paid;
  private String token;

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized User getInstance() {
    if (mInstance == null) {
      mInstance = new User();
    }
    return mInstance;
  }

  public String getEmail() {
    return email;
  }

  public String getFinishDate() {
    return finishDate;
  }

  public String getPaid() {
    return paid;
  }

  public String getToken() {
    return token;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFinishDate(String finishDate) {
    this.finishDate = finishDate;
  }

  public void setPaid(String paid) {
    this.paid = paid;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
