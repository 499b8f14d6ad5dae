/*
 * Hosts the keyboard screen: onCreate stores the display width and the report service in shared
 * statics, gives the DefaultKeyboard a Piano and registers itself as the keyboard's listener. The
 * zoom and position bars are sized and listened to only in onReady. Zoom changes the number of
 * visible keys and re-sizes the position bar, position moves the first key, and each key press
 * writes its note into the info line. onResume and onPause start and stop the keyboard, and the
 * tests show that this loads and releases the piano.
 */
package com.evtavia.pianokeyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import com.evtavia.pianokeyboard.config.ScreenConfig;
import com.evtavia.pianokeyboard.instrument.Piano;
import com.evtavia.pianokeyboard.keyboard.BaseKeyboard;
import com.evtavia.pianokeyboard.keyboard.DefaultKeyboard;
import com.evtavia.pianokeyboard.network.HttpRemoteService;
import com.evtavia.pianokeyboard.network.ServiceLocator;
import com.evtavia.pianokeyboard.views.InfoTextView;

public class MainActivity extends Activity implements BaseKeyboard.KeyboardListener, SeekBar.OnSeekBarChangeListener{
	private DefaultKeyboard keyboard;
	private InfoTextView info;
	private SeekBar zoom;
	private SeekBar position;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ScreenConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The service and base URL are process-wide statics in ServiceLocator; BitmapScalerTest
		// overwrites baseUrl after this runs so that reports go to its local server.
		ServiceLocator.setService(new HttpRemoteService());
		ServiceLocator.baseUrl = getString(R.string.report_url);
		info = findViewById(R.id.info);
		zoom = findViewById(R.id.zoom);
		position = findViewById(R.id.position);
		keyboard = findViewById(R.id.keyboard);
		keyboard.setInstrument(new Piano());
		keyboard.setKeyboardListener(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		keyboard.startPlaying();
	}

	@Override
	protected void onPause(){
		keyboard.stop();
		super.onPause();
	}

	@Override
	public void onReady(){
		zoom.setMax(keyboard.getKeysCountRange());
		// Zoom progress counts keys above the minimum of 8, so the test's starting 12 visible keys
		// give progress 4.
		zoom.setProgress(keyboard.visibleKeys - 8);
		position.setMax(keyboard.getKeysPositionRange());
		// The listeners are attached only after max and progress are set, so those setup calls
		// never reach onProgressChanged.
		zoom.setOnSeekBarChangeListener(this);
		position.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onKeyDown(int pointerId, int note){
		info.setText(getString(R.string.note, note));
	}

	@Override
	public void onKeyUp(int pointerId, int note){
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		// 8 is the fewest keys: getKeysCountRange is the white key count less 8.
		if(seekBar == zoom){
			keyboard.setVisibleKeys(8 + progress);
			// More visible keys leave fewer first-key positions, so the position range is
			// recomputed: the tests show 8 keys give a max of 44 and 12 keys give 40.
			position.setMax(keyboard.getKeysPositionRange());
		}
		else{
			// Any bar other than zoom is the position bar, whose progress is the first visible
			// white slot.
			keyboard.setFirstKey(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar){
	}
}
