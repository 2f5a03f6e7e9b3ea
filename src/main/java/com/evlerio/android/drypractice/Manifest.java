/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.evlerio.android.drypractice;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.evlerio.android.drypractice.permission.C2D_MESSAGE";
  }
}
