/*
 * A Gson-mapped backend reply read only through getters. Any field missing from the JSON stays
 * null, the values list included, so callers check before iterating.
 */
package net.dalteto.appo.supervideostatus.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A backend answer: a code, a message and its values as name/value pairs.
 */
public class ApiResponse {
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;
    @SerializedName("values")
    private List<Value> values;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Value> getValues() {
        return values;
    }

    /**
     * One pair from the values list; both strings are null when the JSON omits them.
     */
    public static class Value {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
