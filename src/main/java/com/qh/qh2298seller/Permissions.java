/*
 * Exposes one app-scoped permission name string as a nested JPush constant.
 */
package com.qh.qh2298seller;

public final class Permissions {

    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE = "com.qh.qh2298seller.permission.JPUSH_MESSAGE";
    }
}
