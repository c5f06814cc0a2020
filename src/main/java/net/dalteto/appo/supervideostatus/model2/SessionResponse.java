/*
 * A Gson envelope for replies that carry a list of Account objects in data, alongside session
 * fields such as the secret, user info and several counters. The list fragments read getError
 * first, then either getData for the rows or getMsg for the snackbar. Every field is boxed or a
 * reference, so any key missing from a reply leaves its field null.
 */
package net.dalteto.appo.supervideostatus.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionResponse {

    /**
     * Null when the reply has no data key; ContactFragment reverses this list in place, so the
     * same list object it receives is reordered.
     */
    @Expose
    @SerializedName("data")
    private List<Account> data = null;
    @Expose
    @SerializedName("secret")
    private String secret;
    @Expose
    @SerializedName("error_code")
    private String errorCode;
    /**
     * A boxed Boolean: the fragments test it as a boolean, which needs the error key to be present
     * in the reply.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * A nested object, deserialized into UserInfo from the user_info key.
     */
    @Expose
    @SerializedName("user_info")
    private UserInfo userInfo;
    @Expose
    @SerializedName("is_app_pro")
    private String isAppPro;
    /**
     * Boxed, so an absent unread_contact key reads as null rather than 0.
     */
    @Expose
    @SerializedName("unread_contact")
    private Integer unreadContact;
    @Expose
    @SerializedName("referral_code")
    private String referralCode;
    @Expose
    @SerializedName("is_setup")
    private Integer isSetup;
    /**
     * Also boxed; a missing today_news key reads as null.
     */
    @Expose
    @SerializedName("today_news")
    private Integer todayNews;
    @Expose
    @SerializedName("msg")
    private String msg;

    /**
     * @return The userInfo
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * @return The unreadContact
     */
    public Integer getUnreadContact() {
        return unreadContact;
    }

    /**
     * @return The referralCode
     */
    public String getReferralCode() {
        return referralCode;
    }

    /**
     * @return The isSetup
     */
    public Integer getIsSetup() {
        return isSetup;
    }

    /**
     * @return The secret
     */
    public String getSecret() {
        return secret;
    }

    /**
     * @return The isAppPro
     */
    public String getIsAppPro() {
        return isAppPro;
    }

    /**
     * @return The todayNews
     */
    public Integer getTodayNews() {
        return todayNews;
    }

    /**
     * @return The msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @return The error_code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return The error
     */
    public Boolean getError() {
        return error;
    }

    /**
     * @return The data
     */
    public List<Account> getData() {
        return data;
    }

}
