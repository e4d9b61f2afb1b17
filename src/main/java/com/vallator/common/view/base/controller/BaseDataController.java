package com.vallator.common.view.base.controller;

import android.content.Context;

/**
 * Controller without a view of its own, working for the screen given as its context.
 */
public abstract class BaseDataController extends BasePresenterController {

    protected Context context;

    public BaseDataController(Context context) {
        // The presenters are made in the super constructor, before context is set.
        this.context = context;
    }
}
