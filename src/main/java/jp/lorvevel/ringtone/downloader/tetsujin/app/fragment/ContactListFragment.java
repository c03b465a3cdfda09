/*
 * Holds an empty nested adapter class; neither type has any members.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

/**
 * 連絡先リスト (アダプタの型のみ使用)
 */
public class ContactListFragment {

    public static class ContactExpandableListAdapter {
    }
}
