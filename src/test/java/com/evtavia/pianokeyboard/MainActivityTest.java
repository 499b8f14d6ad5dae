/*
 * Exercises the activity end to end under Robolectric: touches go straight to the keyboard at
 * chosen pixels, and every AudioTrack write is captured through ShadowAudioTrack's data listener.
 * Each written buffer is reduced to a frequency by counting zero crossings and compared with the
 * equal-tempered pitch to within 1 Hz. The captured tracks' play states show which notes are
 * sounding. The listener is registered statically, so it is removed after each test to keep it
 * from recording into later tests.
 */
package com.evtavia.pianokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtavia.pianokeyboard.instrument.Piano;
import com.evtavia.pianokeyboard.keyboard.DefaultKeyboard;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The default screen is 320 px wide: with 12 keys each white key is 26 px, and the black key of
 * slot s spans 26 * s + 18 to 26 * s + 33.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest{
	/**
	 * Holds one entry per write, in order; since the piano writes once per noteOn, the list size
	 * counts notes started.
	 */
	private final List<AudioTrack> tracks = new ArrayList<>();
	private final List<Double> frequencies = new ArrayList<>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, format) -> {
		tracks.add(track);
		frequencies.add(frequency(data, format.getSampleRate()));
	};
	private ActivityController<MainActivity> controller;
	private DefaultKeyboard keyboard;
	private TextView info;
	private float lower;
	private float upper;

	@Before
	public void start(){
		ShadowAudioTrack.addAudioDataListener(recorder);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		keyboard = controller.get().findViewById(R.id.keyboard);
		info = controller.get().findViewById(R.id.info);
		// Heights are read after setup, once the keyboard is laid out. The tests show that the
		// 0.75 point lies below the black keys and so plays white keys, while the 0.25 point hits
		// black keys.
		lower = keyboard.getHeight() * 0.75f;
		upper = keyboard.getHeight() * 0.25f;
	}

	@After
	public void removeRecorder(){
		ShadowAudioTrack.removeAudioDataListener(recorder);
	}

	/** Rising zero crossings per second of 16-bit little-endian PCM. */
	private static double frequency(byte[] pcm, int sampleRate){
		int crossings = 0;
		// Starts at the second sample because each step compares a sample with the one before it.
		for(int i = 2; i + 1 < pcm.length; i += 2){
			// Rebuilds each short from its little-endian pair; the & 0xff keeps the low byte's
			// sign from spreading into the high bits.
			short previous = (short)((pcm[i - 1] << 8) | (pcm[i - 2] & 0xff));
			short sample = (short)((pcm[i + 1] << 8) | (pcm[i] & 0xff));
			if(previous < 0 && sample >= 0)
				crossings++;
		}
		// Divides the crossings by the buffer's length in seconds. For example, 27 crossings in
		// 22050 samples at 22050 Hz give 27 Hz, within 1 Hz of A0's 27.5.
		return crossings * (double)sampleRate / (pcm.length / 2);
	}

	private static double pitch(int semitonesAboveA0){
		return 27.5 * Math.pow(2, semitonesAboveA0 / 12.0);
	}

	/** Pointer i is at xy[2i], xy[2i + 1]. */
	private void touch(int action, float... xy){
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for(int i = 0; i < count; i++){
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event goes to the keyboard itself, so x and y are in the keyboard's coordinates, and
		// pointer ids equal their indexes.
		keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private AudioTrack lastTrack(){
		return tracks.get(tracks.size() - 1);
	}

	private double lastFrequency(){
		return frequencies.get(frequencies.size() - 1);
	}

	@Test
	public void startsWithTheKeyboardReadyAndThePianoLoaded(){
		SeekBar zoom = controller.get().findViewById(R.id.zoom);
		SeekBar position = controller.get().findViewById(R.id.position);
		assertTrue(keyboard.getInstrument() instanceof Piano);
		assertTrue(keyboard.getInstrument().isLoaded());
		// Progress 4 means 12 visible keys because MainActivity adds 8; 52 white keys less 12
		// leave 40 first-key positions.
		assertEquals(12, zoom.getMax());
		assertEquals(4, zoom.getProgress());
		assertEquals(40, position.getMax());
	}

	@Test
	public void whiteAndBlackKeysSoundTheirNotes(){
		// x 13 is the middle of slot 0, which spans 0 to 26 px: A0, white note 0, 0 semitones up.
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		assertEquals(pitch(0), lastFrequency(), 1);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, lastTrack().getPlayState());
		assertEquals("Note 0", info.getText().toString());
		touch(MotionEvent.ACTION_UP, 13, lower);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, lastTrack().getPlayState());

		// Slot 2 is C1; its black key C#1 is the second black note.
		touch(MotionEvent.ACTION_DOWN, 75, upper);
		// C#1 is 4 semitones above A0: C1 is 3, plus 1 for the black key. x 75 lies in this key's
		// span of 70 to 85.
		assertEquals(pitch(4), lastFrequency(), 1);
		assertEquals("Note 53", info.getText().toString());
		touch(MotionEvent.ACTION_UP, 75, upper);

		// The lower half under a black key plays the white key.
		touch(MotionEvent.ACTION_DOWN, 75, lower);
		// Same x at the lower y plays C1 itself, 3 semitones up, white note 2.
		assertEquals(pitch(3), lastFrequency(), 1);
		assertEquals("Note 2", info.getText().toString());
	}

	@Test
	public void secondPointerPlaysAChordButNoHeldNoteTwice(){
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		AudioTrack first = lastTrack();
		// POINTER_DOWN with index 1 in the pointer-index bits puts pointer 1 down at x 117. That
		// is slot 4 (104 to 130), E1, 7 semitones above A0.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 13, lower, 117, lower);
		AudioTrack second = lastTrack();
		// Each pointer has its own track, so both notes sound at once.
		assertNotSame(first, second);
		assertEquals(pitch(7), lastFrequency(), 1);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, first.getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, second.getPlayState());

		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 13, lower, 117, lower);
		// Lifting pointer 1 stops only its own track.
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, second.getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, first.getPlayState());

		int writes = tracks.size();
		// Pointer 1 lands at x 20, still slot 0, which pointer 0 already holds, so no tone is
		// written.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 13, lower, 20, lower);
		assertEquals(writes, tracks.size());
	}

	@Test
	public void slideMovesToTheNextKey(){
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		// x 20 stays inside slot 0, so the move starts no new note.
		touch(MotionEvent.ACTION_MOVE, 20, lower);
		assertEquals(1, tracks.size());

		// x 39 is in slot 1, B0, 2 semitones up, white note 1, so crossing into it starts that
		// note.
		touch(MotionEvent.ACTION_MOVE, 39, lower);
		assertEquals(2, tracks.size());
		assertEquals(pitch(2), lastFrequency(), 1);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, lastTrack().getPlayState());
		assertEquals("Note 1", info.getText().toString());
	}

	@Test
	public void cancelReleasesAll(){
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 13, lower, 117, lower);
		// One cancel stops the notes of both pointers.
		touch(MotionEvent.ACTION_CANCEL, 13, lower, 117, lower);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(1).getPlayState());

		// Left of the first key there is no slot; lifting or cancelling there still releases.
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		touch(MotionEvent.ACTION_UP, -30, lower);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, lastTrack().getPlayState());
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		touch(MotionEvent.ACTION_CANCEL, -30, lower);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, lastTrack().getPlayState());
	}

	@Test
	public void zoomAndPositionBarsMoveTheKeys(){
		SeekBar zoom = controller.get().findViewById(R.id.zoom);
		SeekBar position = controller.get().findViewById(R.id.position);
		// With 12 keys, x 100 is in slot 3 (78 to 104): D1, note 3.
		touch(MotionEvent.ACTION_DOWN, 100, lower);
		touch(MotionEvent.ACTION_UP, 100, lower);
		assertEquals("Note 3", info.getText().toString());

		// With 8 keys each white key is 40 px, so x 100 falls in slot 2 (80 to 120), and the
		// position range becomes 52 - 8 = 44. setProgress reaches onProgressChanged even though
		// the change is not from the user.
		zoom.setProgress(0);
		assertEquals(44, position.getMax());
		touch(MotionEvent.ACTION_DOWN, 100, lower);
		touch(MotionEvent.ACTION_UP, 100, lower);
		assertEquals("Note 2", info.getText().toString());

		// A first key of 10 shifts every slot by 10, so slot 2 becomes note 12.
		position.setProgress(10);
		touch(MotionEvent.ACTION_DOWN, 100, lower);
		assertEquals("Note 12", info.getText().toString());
	}

	@Test
	public void pauseReleasesThePianoAndResumeLoadsIt(){
		// Pause stops the keyboard and the piano reports not loaded, so the touch writes no tone.
		controller.pause();
		assertFalse(keyboard.getInstrument().isLoaded());
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		assertTrue(tracks.isEmpty());

		// Resume starts the keyboard again, and the piano is loaded before the next touch.
		controller.resume();
		assertTrue(keyboard.getInstrument().isLoaded());
		touch(MotionEvent.ACTION_DOWN, 13, lower);
		assertEquals(1, tracks.size());
	}
}
