/*
 * Generic JSON envelope that Gson fills from the data, status and user_error keys. ApiRespMapper
 * treats a null or zero status as success and returns data; any other status throws
 * PressaApiException carrying user_error or a fallback text.
 */
package mobile.ru.pressanewrelease.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName("data")
    @Expose
    private T data;

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("user_error")
    @Expose
    private String userError;

    public T getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUserError() {
        return userError;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserError(String userError) {
        this.userError = userError;
    }
}
