/*
 * Shows and edits three stored settings: the refresh mode, how many stops before arrival the
 * reminder rings, and the reminder ringtone. showCurrentSettings fills three labels from the
 * stored values when the screen is created. Each row opens a SlideUpWheelPicker. The picker's
 * initial selection comes from the stored value, and its onFinished callback writes the chosen
 * value back and updates the label. The refresh mode is kept in SettingPreferences over the
 * DatabaseHelper instance, while the stop count and ringtone are kept in PreferenceStore. One
 * MediaPlayer field is shared by the ringtone preview and the two leave actions, which stop it
 * first.
 */
package com.fenvolin.bus.memodule.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.bus.memodule.R;
import com.zt.publicmodule.core.util.RingtoneUtil;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.RingEneity;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingSoftActivity extends BaseActivity {

	private TextView refreshText;
	private TextView remindText;
	private TextView remindRingText;
	/**
	 * Ringtone preview player, created in showCurrentSettings and then replaced or reset as the
	 * ringtone wheel moves, so the leave handlers must stop whichever instance is current.
	 */
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_softset, false);
		setTitleDefault("设置");
		refreshText = (TextView) findViewById(R.id.refres_text);
		remindText = (TextView) findViewById(R.id.remind_text);
		remindRingText = (TextView) findViewById(R.id.remind_ring_text);
		// Besides filling the labels, this creates the MediaPlayer that the ringtone preview later
		// resets and reuses, so it has to run before any picker can open.
		showCurrentSettings();
		findViewById(R.id.toRefresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRefreshPicker();
			}
		});
		findViewById(R.id.toRemind).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRemindPicker();
			}
		});
		findViewById(R.id.toRemindRing).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRingPicker();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Stops any preview still sounding when leaving by the system back key; onLeftAction does
		// the same for the title bar's left action.
		if (player != null) {
			player.stop();
		}
		super.onBackPressed();
	}

	@Override
	protected void onLeftAction() {
		if (player != null) {
			player.stop();
		}
		super.onLeftAction();
	}

	void showCurrentSettings() {
		SettingPreferences settingPreferences = new SettingPreferences(DatabaseHelper.getInstance(this));
		// Stored as seconds: 0 is manual refresh, and 10 and 15 are auto-refresh intervals; any
		// other value leaves the label as laid out.
		int autoSetting = settingPreferences.getAutoSetting();
		if (autoSetting == 0) {
			refreshText.setText("手动刷新");
		} else if (autoSetting == 10) {
			refreshText.setText("自动刷新（10秒）");
		} else if (autoSetting == 15) {
			refreshText.setText("自动刷新（15秒）");
		}
		// Stops ahead of arrival at which to ring, 0 to 3; any other value leaves the label
		// unchanged.
		int settingRemFront = PreferenceStore.getRingAhead();
		if (settingRemFront == 0) {
			remindText.setText("不提前");
		} else if (settingRemFront == 1) {
			remindText.setText("提前一站");
		} else if (settingRemFront == 2) {
			remindText.setText("提前两站");
		} else if (settingRemFront == 3) {
			remindText.setText("提前三站");
		}
		// The stored path has the form title,data, and an empty value means the bundled default
		// sound; only the text before the first comma is shown, so "Bell,/sdcard/bell.mp3"
		// displays "Bell".
		String ringPath = PreferenceStore.getRingPath();
		if (TextUtils.isEmpty(ringPath)) {
			remindRingText.setText("默认提示音");
		} else {
			String[] valuesAry = ringPath.split(",");
			remindRingText.setText(valuesAry[0]);
		}
		player = new MediaPlayer();
	}

	public void showRefreshPicker() {
		List<String> dataSource = new ArrayList<>();
		dataSource.add("手动刷新");
		dataSource.add("自动刷新（10秒）");
		dataSource.add("自动刷新（15秒）");

		SlideUpWheelPicker slideUpWheelPicker = new SlideUpWheelPicker(this);
		slideUpWheelPicker.setWheelPickerData(dataSource);
		slideUpWheelPicker.setShow();
		slideUpWheelPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onFinished(String text, int position) {
				// Stays 0 for position 0, so manual refresh is stored as 0 seconds; positions 1
				// and 2 store 10 and 15, the reverse of refreshModeToPosition.
				int value = 0;
				switch (position) {
					case 0:
						refreshText.setText("手动刷新");
						break;
					case 1:
						value = 10;
						refreshText.setText("自动刷新（10秒）");
						break;
					case 2:
						value = 15;
						refreshText.setText("自动刷新（15秒）");
						break;
				}
				SettingPreferences settingPreferences = new SettingPreferences(DatabaseHelper.getInstance(SettingSoftActivity.this));
				settingPreferences.setAutoSetting(value);
			}

			@Override
			public void onItemSelected(int position) {

			}
		});
		SettingPreferences settingPreferences = new SettingPreferences(DatabaseHelper.getInstance(this));
		// Preselects the stored mode after the listener is attached.
		slideUpWheelPicker.setSelectedItemPosition(refreshModeToPosition(settingPreferences.getAutoSetting()));
	}

	/**
	 * Maps stored seconds to a wheel index (0 to 0, 10 to 1, 15 to 2); any other value falls back
	 * to index 0, manual refresh.
	 */
	public int refreshModeToPosition(int refreshMode) {
		int position = 0;
		switch (refreshMode) {
			case 0:
				position = 0;
				break;
			case 10:
				position = 1;
				break;
			case 15:
				position = 2;
				break;
		}
		return position;
	}

	public void showRemindPicker() {
		List<String> dataSource = new ArrayList<>();
		dataSource.add("不提前");
		dataSource.add("提前一站");
		dataSource.add("提前二站");
		dataSource.add("提前三站");

		SlideUpWheelPicker slideUpWheelPicker = new SlideUpWheelPicker(this);
		slideUpWheelPicker.setWheelPickerData(dataSource);
		slideUpWheelPicker.setShow();
		slideUpWheelPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onItemSelected(int position) {

			}

			@Override
			public void onFinished(String text, int position) {
				// The count is parsed from the chosen label, not taken from the position. The
				// wheel spells two stops as 提前二站 while the status label uses 提前两站, and
				// stationsFromLabel matches the wheel's spelling, so that entry yields 2.
				int stations = stationsFromLabel(text);
				PreferenceStore.setRingAhead(stations);
				if (stations == 0) {
					remindText.setText("不提前");
				} else if (stations == 1) {
					remindText.setText("提前一站");
				} else if (stations == 2) {
					remindText.setText("提前两站");
				} else if (stations == 3) {
					remindText.setText("提前三站");
				}
			}
		});
		// The stored count is used directly as the wheel index, which works because the four
		// entries run from 0 to 3 in order.
		slideUpWheelPicker.setSelectedItemPosition(PreferenceStore.getRingAhead());
	}

	/**
	 * Returns 1 to 5 for the matching labels and 0 for anything else, including null, since equals
	 * is called on the constant string.
	 */
	public int stationsFromLabel(String text) {
		if ("提前一站".equals(text)) {
			return 1;
		} else if ("提前二站".equals(text)) {
			return 2;
		} else if ("提前三站".equals(text)) {
			return 3;
		} else if ("提前四站".equals(text)) {
			return 4;
		} else if ("提前五站".equals(text)) {
			return 5;
		}
		return 0;
	}

	void showRingPicker() {
		// Kept final for the listener; wheel position n maps to ringtones entry n-1 because index
		// 0 is the default sound.
		final List<RingEneity> ringtones = RingtoneUtil.getRingtoneList(this);
		List<String> dataSource = new ArrayList<>();
		dataSource.add("默认提示音");
		for (RingEneity ringtone : ringtones) {
			dataSource.add(ringtone.getTitle());
		}
		SlideUpWheelPicker slideUpWheelPicker = new SlideUpWheelPicker(this, "到站铃声提醒");
		slideUpWheelPicker.setWheelPickerData(dataSource);
		slideUpWheelPicker.setShow();
		slideUpWheelPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onFinished(String text, int position) {
				String value = "";
				if (position == 0) {
					value = "";
					remindRingText.setText("默认提示音");
				} else {

					RingEneity ringEneity = ringtones.get(position - 1);
					remindRingText.setText(text);
					// Saved as title and data joined by a comma; the label code and the
					// preselection below read only the part before the first comma, while choosing
					// the default stores an empty string.
					value = ringEneity.getTitle() + "," + ringEneity.getData();
				}
				PreferenceStore.setRingPath(value);
			}

			@Override
			public void onItemSelected(int position) {
				// Each wheel stop previews its sound. For the default entry, the old player is
				// released and a new one is created from the raw resource; for a device ringtone,
				// the current player is reused through reset, setDataSource and prepare.
				if (position == 0) {
					stopPlaying();
					if (player != null) {
						player.release();
					}
					// MediaPlayer.create returns a player that is already prepared, so start can
					// follow at once.
					player = MediaPlayer.create(SettingSoftActivity.this, R.raw.ms);
					player.start();
				} else {
					RingEneity ringEneity = ringtones.get(position - 1);
					stopPlaying();
					// reset puts the player back into the idle state that setDataSource requires;
					// a load or prepare failure is only logged and the preview stays silent.
					player.reset();
					try {
						String data = ringEneity.getData();
						if (data != null) {
							player.setDataSource(data);
						}
						player.prepare();
						player.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Preselects the saved ringtone by matching its stored title against the list, offset by
		// one for the default entry; if no title matches, the wheel keeps its initial selection.
		String ringPath = PreferenceStore.getRingPath();
		if (TextUtils.isEmpty(ringPath)) {
			slideUpWheelPicker.setSelectedItemPosition(0);
		} else {
			String[] valuesAry = ringPath.split(",");
			if (!TextUtils.isEmpty(valuesAry[0])) {
				for (int i = 0; i < ringtones.size(); i++) {
					RingEneity ringEneity = ringtones.get(i);
					if (valuesAry[0].equals(ringEneity.getTitle())) {
						slideUpWheelPicker.setSelectedItemPosition(i + 1);
						break;
					}
				}
			}
		}
	}

	/**
	 * Stops the current preview if it is playing; any exception from the player is logged and
	 * ignored.
	 */
	private void stopPlaying() {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
