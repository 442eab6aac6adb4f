/*
 * Small working replacement for the runtime-permission helper (only an androidx version is
 * served): a request of permissions for an activity, with the rationale shown before asking again.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.support.annotation.StringRes;

public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] perms;
    final int rationale;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        perms = builder.perms;
        rationale = builder.rationale;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] perms;
        private int rationale;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(@StringRes int rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
