/*
 * Lazily created single instance that, in the code here, holds no state of its own.
 */
package ir.torralor.qr.util;

public class ImageMgr {
    static ImageMgr instance;

    private ImageMgr() {

    }

    public static ImageMgr getInstance() {
        if (instance == null)
            instance = new ImageMgr();
        return instance;
    }
}
