/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.lanbedor.logistics.goods;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lanbedor.logistics.goods.permission.JPUSH_MESSAGE";
  }
}
