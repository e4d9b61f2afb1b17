package com.vallator.common.view.contract;

/**
 * Marker of the views that presenters attach to.
 */
public interface IBaseView {
}
