/*
 * Ad listener that only stores a context and overrides no AdListener callbacks, so the defaults
 * apply.
 */
package good.storyapps.ask_cat2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;
    public ToastAdListener(Context context) {
        mContext = context;
    }
}
