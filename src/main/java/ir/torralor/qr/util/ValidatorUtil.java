/*
 * Checks the lengths of plate, barcode and VIN parts and the range of a model year. Valid input
 * returns the value or a joined string; anything else returns null or false.
 */
package ir.torralor.qr.util;

public class ValidatorUtil {

    public static String validPelak(String p1, String p2, String p3, String p4) {
        if (p1.length() != 2) return null;
        if (p3.length() < 1) return null;
        if (p2.length() != 3) return null;
        if (p4.length() != 2) return null;
        // The parts are joined in the order p1, p3, p2, p4, so p3 comes before p2 in the result.
        return p1 + p3 + p2 + p4;
    }

    public static String validBarcode(String barcode) {
        if (barcode == null)
            return null;
        // Only barcodes of 8 to 10 characters pass.
        if (barcode.length() <= 7)
            return null;
        if (barcode.length() >= 11)
            return null;

        return barcode;
    }

    public static String validVin(String barcode) {
        if (barcode == null)
            return null;
        if (barcode.length() != 17)
            return null;
        return barcode;
    }

    public static boolean validModel(Integer model) {
        if (model == null)
            return false;
        if (model > 9 && model < 100) // 90
            return true;
        if (model > 999 && model < 10000) // 1390
            return true;
        return false;
    }

    public static Integer correctModel(Integer model) {
        if (model == null)
            return null;
        if (model > 9 && model < 100) {// 90
            // Two-digit years get 1300 added, so 95 becomes 1395; all other values are returned
            // unchanged.
            model = model + 1300;
        }
        return model;
    }
}
