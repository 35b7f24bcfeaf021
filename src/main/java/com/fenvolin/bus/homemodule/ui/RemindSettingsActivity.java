/*
 * Lets the user choose how many stops in advance the waiting reminder fires and which sound it
 * plays, writing each choice straight to PreferenceStore. The count comes from a slide-up wheel
 * picker, and its label text is mapped back to a number. The sound comes from a list of device
 * ringtones that are previewed through one shared MediaPlayer and stored as "title,path". A
 * separate text resets the sound to the default. Playback stops when the picker opens and on
 * pause, and the player is released on destroy. The confirm text only closes the screen, because
 * every change is already saved.
 */
package com.fenvolin.bus.homemodule.ui;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.RingAdapter;
import com.zt.publicmodule.core.util.RingtoneUtil;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.model.RingEneity;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpWheelPicker;

import java.util.ArrayList;
import java.util.List;

public class RemindSettingsActivity extends BaseActivity {

    private View bottomFlag;

    private SettingPreferences settings;

    /**
     * Popup content and window are built once in initViews, and the popup is dismissed from its
     * own selected_dialog view.
     */
    private View wheelDialogView;
    private PopupWindow wheelPopup;
    private SlideUpWheelPicker wheelPicker;

    private RingAdapter ringtoneAdapter;
    private MediaPlayer mediaPlayer;

    private TextView earlyCountText, soundNameText, defaultRingText;
    private ListView soundListView;


    /**
     * A stored count of 0 shows "不提前", any other count shows the number plus "站" (3 shows "3站").
     * The sound label takes the part of the stored ring path before the first comma, and an empty
     * path leaves the layout's text in place.
     */
    private void refreshEarlyCountText() {
        earlyCountText.setText(PreferenceStore.getRingAhead() != 0 ? PreferenceStore.getRingAhead() + "站" : "不提前");
        if (!TextUtils.isEmpty(PreferenceStore.getRingPath())) {
            String[] arr = PreferenceStore.getRingPath().split(",");
            soundNameText.setText(arr[0]);
        }

    }

    @Override
    protected void onRightAction() {
        finish();
        super.onRightAction();
    }

    /**
     * Exceptions are caught because isPlaying throws when the player is in an error state.
     */
    private void stopPlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels must match exactly; any other label, including "不提前", maps to 0.
     */
    public int parseEarlyCountIndex(String selected) {
        int index = 0;
        if ("提前一站".equals(selected)) {
            index = 1;
        } else if ("提前二站".equals(selected)) {
            index = 2;
        } else if ("提前三站".equals(selected)) {
            index = 3;
        } else if ("提前四站".equals(selected)) {
            index = 4;
        } else if ("提前五站".equals(selected)) {
            index = 5;
        }
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_remind_set, false);
        setTitleWithRightText("候车设置", "确定");
        settings = new SettingPreferences(dbHelper);
        // initViews looks up views, so it has to run after inflateContent sets the layout.
        initViews();
    }

    public void initViews() {

        findViewById(R.id.set_earliy_count_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker stops any preview and collapses the sound list and its reset
                // text.
                stopPlayback();
                soundListView.setVisibility(View.GONE);
                defaultRingText.setVisibility(View.GONE);

                // A fresh picker is created on every click and loaded with the four options from
                // getEarlyCountOptions.
                wheelPicker = new SlideUpWheelPicker(RemindSettingsActivity.this);
                wheelPicker.setWheelPickerData(getEarlyCountOptions());
                wheelPicker.setShow();
                wheelPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
                    @Override
                    public void onItemSelected(int selectItemIndex) {
                    }

                    @Override
                    public void onFinished(String selectedItem, int selectedItemIndex) {
                        // The chosen label, for example "提前二站", is shown as typed, while 2 is
                        // stored. refreshEarlyCountText would show that same value as "2站" the
                        // next time this screen opens.
                        earlyCountText.setText(selectedItem);
                        int index = parseEarlyCountIndex(selectedItem);
                        PreferenceStore.setRingAhead(index);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        earlyCountText = (TextView) findViewById(R.id.set_earliy_count);

        findViewById(R.id.set_sound_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the ringtone list. The reset text is shown only while the list is open
                // and the current sound is not the default label.
                soundListView.setVisibility(soundListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (soundListView.getVisibility() == View.GONE || (soundListView.getVisibility() == View.VISIBLE && "默认提示音".equals(soundNameText.getText()))) {
                    defaultRingText.setVisibility(View.GONE);
                }
                if (soundListView.getVisibility() == View.VISIBLE && !"默认提示音".equals(soundNameText.getText())) {
                    defaultRingText.setVisibility(View.VISIBLE);
                }
            }
        });

        soundNameText = (TextView) findViewById(R.id.set_sound_name);

        defaultRingText = (TextView) findViewById(R.id.defult_ringname);
        defaultRingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored ring path is cleared so the default sound is used again.
                PreferenceStore.setRingPath("");
                // Puts the label back to the default name and hides the reset text, since there is
                // nothing left to reset.
                soundNameText.setText("默认提示音");
                defaultRingText.setVisibility(View.GONE);
                stopPlayback();
            }
        });

        soundListView = (ListView) findViewById(R.id.sound_listview);
        ringtoneAdapter = new RingAdapter(this);
        soundListView.setAdapter(ringtoneAdapter);
        // The ringtone list is loaded once when the screen opens and starts hidden until the sound
        // row is tapped.
        List<RingEneity> rings = RingtoneUtil.getRingtoneList(this);
        ringtoneAdapter.setRings(rings);
        ringtoneAdapter.notifyDataSetChanged();
        soundListView.setVisibility(View.GONE);
        // One player serves every preview and is reset before each new source.
        mediaPlayer = new MediaPlayer();
        soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking any ringtone shows the reset text, so the user can go back to the
                // default.
                defaultRingText.setVisibility(View.VISIBLE);
                RingEneity ringEneity = ringtoneAdapter.getRing(position);
                ringtoneAdapter.selectRing(position);
                soundNameText.setText(ringEneity.getTitle());
                stopPlayback();
                // reset returns the player to its idle state, which setDataSource requires after
                // an earlier prepare or start.
                mediaPlayer.reset();
                try {
                    String dataSource = ringEneity.getData();
                    // With a null source, no data source is set and prepare throws, which the
                    // catch absorbs; the path is still stored as the title followed by ",null".
                    if (dataSource != null) {
                        mediaPlayer.setDataSource(dataSource);
                    }
                    // The choice is saved before prepare, so a ringtone that fails to play is
                    // still kept as the setting.
                    PreferenceStore.setRingPath(ringEneity.getTitle() + "," + dataSource);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        bottomFlag = findViewById(R.id.bottom_flag);

        wheelDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_layout, null);
        wheelDialogView.findViewById(R.id.selected_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelPopup.isShowing()) {
                    wheelPopup.dismiss();
                }
            }
        });
        // wheelPopup is null on the first call, so it is built once, as wide as the screen, with
        // wrap-content height.
        if (wheelPopup == null) {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            wheelPopup = new PopupWindow(wheelDialogView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Setting a background drawable on a focusable popup lets outside touches and back
            // dismiss it.
            wheelPopup.setBackgroundDrawable(new BitmapDrawable());
            wheelPopup.setAnimationStyle(R.style.wheel_style);
        }

        // Runs after the text views are found, so the saved count and sound name fill them.
        refreshEarlyCountText();
    }

    /**
     * The list index of each label equals the count parseEarlyCountIndex returns for it, from 0 to
     * 3.
     */
    public List<String> getEarlyCountOptions() {
        List<String> options = new ArrayList<>();
        options.add("不提前");
        options.add("提前一站");
        options.add("提前二站");
        options.add("提前三站");
        return options;
    }


    @Override
    protected void onDestroy() {
        // The player is released here because it is created once per screen and is not used after
        // destroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        stopPlayback();
        super.onPause();
    }
}
