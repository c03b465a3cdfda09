/*
 * Stand-in for the maker's SDK class (not served by any registry): reads the settings file
 * assets/<name>.properties, where each key is written as <mode>.<key>.
 */
package jp.lorvevel.operation_board.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigParams {
    protected Context mContext;
    private final Properties mProperties = new Properties();
    private final String mMode;

    public ConfigParams(Context context, String name, String mode) {
        mContext = context;
        mMode = mode;
        try (InputStream in = context.getAssets().open(name + ".properties")) {
            mProperties.load(in);
        } catch (IOException e) {
            Debug.loge("settings file " + name + ": " + e);
        }
    }

    public String get(String key) {
        return mProperties.getProperty(mMode + "." + key);
    }
}
