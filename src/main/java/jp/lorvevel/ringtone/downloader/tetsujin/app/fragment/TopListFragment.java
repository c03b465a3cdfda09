/*
 * Shows the top screen, whose three buttons are wired once the activity exists. init clears the
 * activity's footer, sets the action bar to show the logo icon with an empty title, and attaches
 * the click listeners. Two buttons record an analytics event and then ask MainActivity to open
 * either the ringtone list or the selected-ringtone list. The third opens an external link before
 * it records its event. The list menu group stays hidden while this fragment prepares the options
 * menu.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import jp.lorvevel.ringtone.downloader.common.util.IntentUtil;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;

/**
 * トップ画面
 * 
 */
public class TopListFragment extends SherlockFragment {

	public static TopListFragment getInstance(Bundle bundle) {
		TopListFragment fragment = new TopListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onPrepareOptionsMenu would not be called and the list menu group would
		// stay visible.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_top_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here because every lookup goes through getActivity().findViewById and the
		// activity's action bar, which need both the activity and this fragment's inflated view in
		// place.
		init();
	}

	/**
	 * メニュー作成
	 * 
	 * @param menu
	 * @param inflater
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * メニューの非表示
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The group is hidden on every menu preparation, so a list screen that showed it doesn't
		// leave it visible here.
		menu.setGroupVisible(R.id.menu_group_list, false);
	}

	private void init() {
		initFooter();
		initActionBar();
		initSelectRingtone();
		initRingyoneSetting();
		initJumpWebsite();
	}

	private void initActionBar() {
		ActionBar actionbar = getSherlockActivity().getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setIcon(R.drawable.header_title_logo);
		// An empty title with title display enabled leaves only the header logo icon visible.
		actionbar.setTitle("");
	}

	/**
	 * フッターの削除
	 */
	private void initFooter() {
		// The footer is part of the activity layout rather than this fragment's layout, so views
		// left in it would otherwise stay on screen here.
		LinearLayout linearLayout = (LinearLayout) getActivity()
				.findViewById(R.id.footer);
		if (linearLayout.getChildCount() > 0) {
			linearLayout.removeAllViews();
		}
	}

	private void initSelectRingtone() {
		View button = getActivity().findViewById(
				R.id.top_select_ringtone);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(getActivity(),
						getResources().getString(R.string.analytics_top));
				((MainActivity) getActivity()).initList(false);
			}
		});
	}

	private void initRingyoneSetting() {
		View button = getActivity().findViewById(
				R.id.top_show_selected_ringtone);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(getActivity(),
						getResources().getString(R.string.analytics_top));
				((MainActivity) getActivity()).initSelectedList(false);
			}
		});
	}

	private void initJumpWebsite() {
		View button = getActivity().findViewById(
				R.id.top_search_other_ringtone);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this one starts the external link before it
                // records the analytics event.
                new IntentUtil(getActivity()).externalLink(R.string.link_external_service).startIt();
                MainActivity.trackEvent(getActivity(),
                        getResources().getString(R.string.analytics_find_music));
            }
        });
	}
}
