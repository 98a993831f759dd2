/*
 * Wraps a server JSON response: a numeric status plus a User read from the "data" key.
 */
package mobile.ru.pressanewrelease.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMain<U> {

  @Expose
  @SerializedName("status")
  private int status;
  @Expose
  @SerializedName("data")
  private User items;

  public User getData() {
    return items;
  }

  public int getStatus() {
    return status;
  }

  public void setData(User data) {
    this.items = data;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
