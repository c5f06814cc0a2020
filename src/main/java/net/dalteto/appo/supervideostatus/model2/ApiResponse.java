/*
 * A Gson envelope for replies that carry one Account in data, plus an error flag and a message.
 * error is a primitive boolean, so a reply without that key reads as false; BalanceFragment uses
 * getData when error is false and getMsg when it is true.
 */
package net.dalteto.appo.supervideostatus.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @Expose
    @SerializedName("data")
    private Account data;
    @Expose
    @SerializedName("error")
    private boolean error;
    @Expose
    @SerializedName("msg")
    private String msg;
    /**
     * Mapped from is_login and kept as the server's text.
     */
    @Expose
    @SerializedName("is_login")
    private String isLogin;

    public String getIsLogin() {
        return isLogin;
    }

    public Account getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
