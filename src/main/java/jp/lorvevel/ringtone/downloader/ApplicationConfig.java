/*
 * Holds one lazily created configuration object for the whole app, plus its parameter set. The
 * parameters are read through the base params class with "config" and "release". getInstance
 * builds the config on its first call and returns the same object after that. params() does the
 * same for TetsujinParams, and site_url() reads the "site_url" key from those parameters.
 */
package jp.lorvevel.ringtone.downloader;

import android.content.Context;

import jp.lorvevel.operation_board.sdk.Config;
import jp.lorvevel.operation_board.sdk.ConfigParams;

public class ApplicationConfig extends Config<ApplicationConfig.TetsujinParams> {

    public static final String MUSIC_FILE_EXTENSION = "3gp";
    public static final String MUSIC_MIME_TYPE = "audio/mp4";

    // シングルトンクラス
    public static ApplicationConfig getInstance(Context context) {
        if (mConfig == null) {
            mConfig = new ApplicationConfig(context);
        }

        return mConfig;
    }

    private static ApplicationConfig mConfig;
    private TetsujinParams mParams;

    protected ApplicationConfig(Context context) {
        super(context);
    }

    @Override
    public TetsujinParams params() {
        if (mParams == null) {
            mParams = new TetsujinParams(mContext);
        }

        return mParams;
    }

    /**
     * Inner, not static, class, so each parameter set belongs to one ApplicationConfig instance.
     */
    public class TetsujinParams extends ConfigParams {

        public TetsujinParams(Context context) {
            super(context, "config", "release");
            mContext = context;

        }

        public String site_url() {
            return get("site_url");
        }


    }

}
