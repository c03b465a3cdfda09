/*
 * Confirmation dialog for assigning a song to a sound type. Callers set the type code and the song
 * with setMusicUri, and the message with setMusicTitle, before showing it. OK passes the code and
 * song to MusicManager.setRingtone, dismisses the dialog, then calls the subclass's
 * onRingtoneSetted. Cancel only dismisses.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * 曲を着信音などに設定する確認ダイアログ
 */
public abstract class SettingDialog extends Dialog {
    /**
     * Holds a MusicType code. The starting value -1 matches no type until setMusicUri is called.
     */
    private int mCategoryType = -1;
    private Music mMusic;
    private boolean mResetFlag;

    public SettingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_setting);
        setTitle(R.string.dialog_setting_title);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is mapped back with MusicType.valueOf, so setMusicUri must have run
                // with a known code; otherwise setRingtone receives null.
                MusicManager.getInstance(getContext()).setRingtone(MusicType.valueOf(mCategoryType), mMusic);
                dismiss();
                // The callback runs only after the sound has been stored and the dialog closed.
                onRingtoneSetted();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 設定が終わった後に呼ばれる
     */
    public abstract void onRingtoneSetted();

    public void setMusicUri(int categoryType, Music music) {
        mCategoryType = categoryType;
        mMusic = music;
    }

    public void setMusicTitle(String title, int categoryType) {
        MusicType type = MusicType.valueOf(categoryType);
        // An unknown code gives an empty type name in the message rather than an error.
        String typeName = type == null ? "" : getContext().getString(type.title);
        ((TextView) findViewById(R.id.message)).setText(getContext().getString(R.string.dialog_setting_message, title, typeName));
    }

    public void setResetFlag(boolean resetFlag) {
        mResetFlag = resetFlag;
    }
}
