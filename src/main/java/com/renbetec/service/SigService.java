/*
 * Reads the app's first signing signature, turns it into a timestamped hash and passes that hash
 * to a new SignatureCheckTask; a() starts the task and b() cancels it.
 */
package com.renbetec.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.firebase.jobdispatcher.q;
import com.renbetec.util.CursorMapper;
import com.renbetec.ux.base.SignatureCheckTask;

public class SigService extends q {

    private static final String TAG = SigService.class.getSimpleName();
    private SignatureCheckTask signatureTask;

    @Override
    public final boolean a() {
        try {
            final String packageName = getPackageName();
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used, and any further signers in the array are ignored.
            String signature = info.signatures[0].toCharsString();
            if (signature != null && signature.length() > 0) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                // The same timestamp is placed on both sides of the digest and is also passed to
                // the task next to the hash; for example, time 1000 gives "1000" + digest +
                // "1000".
                String value = timestamp + CursorMapper.digest(signature) + timestamp;
                String hash = CursorMapper.hash(value);
                signatureTask = new SignatureCheckTask(this, null);
                signatureTask.execute(hash, timestamp);
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // false is returned when the package lookup fails or the signature string is empty.
        return false;
    }

    @Override
    public final boolean b() {
        signatureTask.cancel(true);
        return false;
    }
}
