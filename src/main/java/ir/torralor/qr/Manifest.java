/*
 * Constant holding this package's C2D_MESSAGE permission name.
 */
package ir.torralor.qr;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ir.torralor.qr.permission.C2D_MESSAGE";
  }
}
