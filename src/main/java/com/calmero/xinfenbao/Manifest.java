/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.calmero.xinfenbao;

public final class Manifest { 
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.calmero.xinfenbao.permission.JPUSH_MESSAGE";
  }
}
