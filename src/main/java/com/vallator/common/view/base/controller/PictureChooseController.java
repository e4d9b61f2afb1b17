/*
 * Adds nothing to BasePresenterController and inherits all of its behavior unchanged.
 */
package com.vallator.common.view.base.controller;

public class PictureChooseController extends BasePresenterController {
}
