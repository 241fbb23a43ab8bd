package com.elnoren.mobile.study.event;

/**
 * Posted on EventBus once a service config has been applied to the feature flags.
 */
public class ServiceConfigChangedEvent {
}
