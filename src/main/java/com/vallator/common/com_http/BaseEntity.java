package com.vallator.common.com_http;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the transfer objects: its text form is its JSON, which callers read back.
 */
public class BaseEntity implements Serializable {

    @Override
    public String toString() {
        // Gson leaves out null and transient fields, so they are absent from this text.
        return new Gson().toJson(this);
    }
}
