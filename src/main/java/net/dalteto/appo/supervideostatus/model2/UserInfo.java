/*
 * A Gson model for the nested user_info object of SessionResponse, holding the referral code and
 * mobile number as strings; either is null when its key is absent.
 */
package net.dalteto.appo.supervideostatus.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {
    /**
     * Maps the referral_code key, the same key name SessionResponse reads at its top level.
     */
    @Expose
    @SerializedName("referral_code")
    private String referralCode;
    @Expose
    @SerializedName("mobile")
    private String mobile;

    public String getReferralCode() {
        return referralCode;
    }

    public String getMobile() {
        return mobile;
    }
}
