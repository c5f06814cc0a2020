/*
 * A Gson model of one JSON object whose keys vary by endpoint: balances, messages, notifications,
 * history entries and others all map onto this single flat class. Each field takes its value from
 * the JSON key named in @SerializedName, and keys absent from a reply leave the field null.
 * ApiResponse holds one Account as its data, and SessionResponse holds a list of them. The class
 * only exposes getters, so values come only from deserialization.
 */
package net.dalteto.appo.supervideostatus.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets an Account be put into a Bundle or Intent as a serializable extra.
 */
public class Account implements Serializable {

    @Expose
    @SerializedName("total_referral")
    private Integer totalReferral;
    @Expose
    @SerializedName("version_id")
    private String versionId;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("sender")
    private String sender;
    @Expose
    @SerializedName("count")
    private String count;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("request_at")
    private String requestAt;
    @Expose
    @SerializedName("payment_method")
    private String paymentMethod;
    /**
     * The only Double among the balance fields; the others are Strings, so this one reaches the
     * screen through Double.toString.
     */
    @Expose
    @SerializedName("current_wallet")
    private Double currentWallet;
    /**
     * Kept as a String, so the server's text is shown unchanged, for example "120.50" stays
     * "120.50".
     */
    @Expose
    @SerializedName("total_balance")
    private String totalBalance;
    @Expose
    @SerializedName("referral_balance")
    private String referralBalance;
    @Expose
    @SerializedName("withdrawal_balance")
    private String withdrawalBalance;
    @Expose
    @SerializedName("request_balance")
    private String requestBalance;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * index and flag are boxed Integers, so a missing key reads as null.
     */
    @Expose
    @SerializedName("index")
    private Integer index;
    /**
     * Held as a String, with no parsing in this class.
     */
    @Expose
    @SerializedName("timeout")
    private String timeout;
    @Expose
    @SerializedName("flag")
    private Integer flag;
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("task")
    private String task;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * A String, not a boolean; whatever text the server sends is kept as is.
     */
    @Expose
    @SerializedName("is_active")
    private String isActive;
    @Expose
    @SerializedName("update_at")
    private String updateAt;

    /**
     * @return The totalReferral
     */
    public Integer getTotalReferral() {
        return totalReferral;
    }

    /**
     * @return The versionId
     */
    public String getVersionId() {
        return versionId;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The count
     */
    public String getCount() {
        return count;
    }

    /**
     * @return The sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return The amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return The requestAt
     */
    public String getRequestAt() {
        return requestAt;
    }

    /**
     * @return The paymentMethod
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * @return The currentWallet
     */
    public Double getCurrentWallet() {
        // null when the reply has no current_wallet key; BalanceFragment formats 100.0 as "₹
        // 100.0".
        return currentWallet;
    }

    /**
     * @return The totalBalance
     */
    public String getTotalBalance() {
        // BalanceFragment shows this, referralBalance, withdrawalBalance and requestBalance as
        // received, with only the "₹ " prefix added.
        return totalBalance;
    }

    /**
     * @return The referralBalance
     */
    public String getReferralBalance() {
        return referralBalance;
    }

    /**
     * @return The withdrawalBalance
     */
    public String getWithdrawalBalance() {
        return withdrawalBalance;
    }

    /**
     * @return The requestBalance
     */
    public String getRequestBalance() {
        return requestBalance;
    }

    /**
     * @return The index
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * @return The timeout
     */
    public String getTimeout() {
        return timeout;
    }

    /**
     * @return The flag
     */
    public Integer getFlag() {
        // Callers that unbox this to an int need the flag key to be present.
        return flag;
    }

    /**
     * @return The level
     */
    public String getLevel() {
        return level;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @return The task
     */
    public String getTask() {
        return task;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The isActive
     */
    public String getIsActive() {
        return isActive;
    }

    /**
     * @return The updateAt
     */
    public String getUpdateAt() {
        return updateAt;
    }

}
