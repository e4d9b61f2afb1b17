package com.vallator.mes.mbap.beans;

/**
 * EventBus event of a log-in.
 */
public class LoginEvent {
}
