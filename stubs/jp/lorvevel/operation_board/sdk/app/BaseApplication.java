/* Stand-in for the maker's SDK class (not served by any registry): the application base class. */
package jp.lorvevel.operation_board.sdk.app;

import android.app.Application;

public class BaseApplication extends Application {
}
