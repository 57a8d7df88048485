package com.ls2021.locaitonpeople.service;

/**
 * Type of LocationService's unused mNotificationApiCompat field; the service builds its
 * notification itself, so nothing here is called.
 */
public class NotificationApiCompat {
}
