/*
 * Empty event with only a no-argument constructor; its type is the whole message.
 */
package com.vallator.mes.middleware.model.event;

public class EditPersonToastEvent {

    public EditPersonToastEvent() {}

}
