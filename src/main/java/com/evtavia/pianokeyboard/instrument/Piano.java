/*
 * Synthesises piano tones in memory and plays them per touch pointer. load fills tones with one
 * second of PCM per note, keyed by the note numbers of the white and black key maps. noteOn writes
 * a note's tone into the pointer's static AudioTrack, creating that track on the pointer's first
 * note and stopping it before reuse. noteOff and stopAll only stop tracks, while release frees
 * them and clears the tones, so load must run again before the next noteOn.
 */
package com.evtavia.pianokeyboard.instrument;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evtavia.pianokeyboard.instrument.base.Instrument;
import com.evtavia.pianokeyboard.keyboard.mapping.KeyMaps;

import java.util.HashMap;
import java.util.Map;

/**
 * 88 keys from A0 to C8. White notes are their slots 0 to 51, black notes 52 to 87 sit on the
 * slots of the white key below them. Tones are made in code, one AudioTrack per pointer.
 */
public class Piano extends Instrument{
	private static final int SAMPLE_RATE = 22050;
	// Semitones above A of the white keys A, H, C, D, E, F and G.
	private static final int[] WHITE_STEPS = {0, 2, 3, 5, 7, 8, 10};

	/**
	 * Slot s maps to note s for all 52 white keys, so white notes are 0 to 51.
	 */
	private final HashMap<Integer, Integer> whiteKeys = KeyMaps.identityMap(52);
	/**
	 * There are 36 black notes numbered from 52; the null mode leaves out the slots with no black
	 * key, so KeyMapsTest shows slots 0, 2, 3, 5, 6 and 7 taking 52 to 57.
	 */
	private final HashMap<Integer, Integer> blackKeys = KeyMaps.buildMap(36, 52, null);
	/**
	 * Maps a note number to its PCM bytes; load fills it and release empties it.
	 */
	private final HashMap<Integer, byte[]> tones = new HashMap<>();
	/**
	 * Maps a pointer id to its AudioTrack; a pointer keeps the same track across the notes it
	 * plays.
	 */
	private final HashMap<Integer, AudioTrack> tracks = new HashMap<>();
	private boolean loaded;

	@Override
	public void noteOn(int pointerId, int note){
		byte[] tone = tones.get(note);
		AudioTrack track = tracks.get(pointerId);
		if(track == null){
			// MODE_STATIC with a buffer of exactly one tone, 44100 bytes at 22050 Hz 16-bit mono,
			// which fits because every tone has the same length.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, tone.length, AudioTrack.MODE_STATIC);
			tracks.put(pointerId, track);
		}
		else{
			// The track may still be sounding the previous note, so it is stopped before its data
			// are replaced.
			track.stop();
		}
		track.write(tone, 0, tone.length);
		track.play();
	}

	@Override
	public void noteOff(int pointerId, int note){
		tracks.get(pointerId).stop();
	}

	@Override
	public HashMap<Integer, Integer> getWhiteKeys(){
		return whiteKeys;
	}

	@Override
	public HashMap<Integer, Integer> getBlackKeys(){
		return blackKeys;
	}

	@Override
	public int getLetterOffset(){
		return 0;
	}

	@Override
	public void load(){
		for(Map.Entry<Integer, Integer> key : whiteKeys.entrySet())
			tones.put(key.getValue(), makeTone(semitone(key.getKey())));
		// A black key sounds a semitone above the white key of its slot.
		for(Map.Entry<Integer, Integer> key : blackKeys.entrySet())
			tones.put(key.getValue(), makeTone(semitone(key.getKey()) + 1));
		loaded = true;
	}

	private static int semitone(int slot){
		// There are seven white keys per 12-semitone octave. For example, slot 9 is 9 / 7 = 1
		// octave plus WHITE_STEPS[2] = 3, which is 15 semitones above A0, i.e. C2.
		return slot / 7 * 12 + WHITE_STEPS[slot % 7];
	}

	/**
	 * One second of a decaying sine, 16-bit mono PCM in little-endian bytes, tuned in equal
	 * temperament from A0 = 27.5 Hz.
	 */
	private static byte[] makeTone(int semitone){
		// For example, semitone 12 gives 27.5 * 2 = 55 Hz, which is A1.
		double frequency = 27.5 * Math.pow(2, semitone / 12.0);
		byte[] pcm = new byte[SAMPLE_RATE * 2];
		for(int i = 0; i < SAMPLE_RATE; i++){
			double time = (double)i / SAMPLE_RATE;
			// A peak of 16000 keeps samples inside the short range, and the envelope falls by a
			// factor of e^-3, to about 5%, over the second.
			short sample = (short)(Math.sin(2 * Math.PI * frequency * time) * Math.exp(-3 * time) * 16000);
			// The low byte is written first, then the high byte, because ENCODING_PCM_16BIT data
			// are little-endian.
			pcm[2 * i] = (byte)sample;
			pcm[2 * i + 1] = (byte)(sample >> 8);
		}
		return pcm;
	}

	@Override
	public boolean isLoaded(){
		return loaded;
	}

	@Override
	public void stopAll(){
		for(AudioTrack track : tracks.values())
			track.stop();
	}

	@Override
	public void release(){
		for(AudioTrack track : tracks.values())
			track.release();
		tracks.clear();
		tones.clear();
		loaded = false;
	}
}
