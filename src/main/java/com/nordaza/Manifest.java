package com.nordaza;

/**
 * Full permission name string, namespaced under the com.nordaza package.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.nordaza.permission.JPUSH_MESSAGE";
  }
}
