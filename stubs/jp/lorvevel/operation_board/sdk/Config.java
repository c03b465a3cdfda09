/* Stand-in for the maker's SDK class (not served by any registry): an app config holding its params. */
package jp.lorvevel.operation_board.sdk;

import android.content.Context;

public abstract class Config<P> {
    protected Context mContext;

    public Config(Context context) {
        mContext = context;
    }

    public abstract P params();
}
