/*
 * An empty class with no fields or methods and no supertype beyond Object.
 */
package com.vallator.mes.module_login.ui.adapter.base;

public class HorizontalAdapter {

}
