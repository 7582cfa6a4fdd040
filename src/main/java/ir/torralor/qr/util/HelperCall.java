/*
 * Builds a call intent that dials a USSD code, with its trailing character re-encoded as an
 * escaped hash.
 */
package ir.torralor.qr.util;

import android.content.Intent;
import android.net.Uri;

public class HelperCall {

    /**
     * Assumes the code ends with '#': the last character is dropped and Uri.encode("#") ("%23")
     * appended, so "*123#" becomes tel:*123%23. An empty string makes deleteCharAt throw.
     */
    public static Intent makeUssdCall(String ussd){
        StringBuilder tmp=new StringBuilder(ussd);
        tmp.deleteCharAt(ussd.length()-1);
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        String hash= Uri.encode("#");
        callIntent.setData(Uri.parse("tel:" + tmp.toString() + hash));
        return callIntent;
    }
}
