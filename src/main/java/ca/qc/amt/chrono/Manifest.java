/*
 * String constants naming two permissions: one under the app's own package and one under
 * android.permission.
 */
package ca.qc.amt.chrono;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ca.qc.amt.chrono.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="android.permission.MAPS_RECEIVE";
  }
}
