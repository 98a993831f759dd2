package mobile.ru.pressanewrelease.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Payload of an accepted purchase upload: the subscription's expiry date, null when the server
 * sends none.
 */
public class TransactionData {

    @SerializedName("expiry_date")
    @Expose
    private Date expiryDate;

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
}
