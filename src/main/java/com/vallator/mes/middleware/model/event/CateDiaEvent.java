/*
 * Bundles a title, a type string, a list of name/key entries and a CallBackFunction, all in public
 * mutable fields.
 */
package com.vallator.mes.middleware.model.event;

import com.vallator.common.view.view.js.CallBackFunction;

import java.util.List;

public class CateDiaEvent {

    public String type;
    public List<SourceBean> source;
    public CallBackFunction function;
   public String title;

    public static class SourceBean {
        public String name;
        public String key;
    }
}
