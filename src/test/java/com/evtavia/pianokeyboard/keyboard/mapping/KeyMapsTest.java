/*
 * Pins down the shapes of KeyMaps' maps: identity maps, the null mode's piano gaps, SEQUENTIAL
 * filling every slot and empty maps for counts of zero or less.
 */
package com.evtavia.pianokeyboard.keyboard.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class KeyMapsTest{

	/**
	 * Takes slot, note pairs; for example, map(0, 5, 1, 6) is {0=5, 1=6}.
	 */
	private static Map<Integer, Integer> map(int... slotAndNote){
		Map<Integer, Integer> map = new HashMap<>();
		for(int i = 0; i < slotAndNote.length; i += 2)
			map.put(slotAndNote[i], slotAndNote[i + 1]);
		return map;
	}

	@Test
	public void nullModeLeavesTheGapsOfAPianosBlackKeys(){
		// Eleven black notes from 52 skip slots 1, 4, 8 and 11, the B and E white keys, which have
		// no black key above them. The pattern repeats every 7 slots.
		assertEquals(map(0, 52, 2, 53, 3, 54, 5, 55, 6, 56, 7, 57, 9, 58, 10, 59, 12, 60, 13, 61, 14, 62),
			KeyMaps.buildMap(11, 52, null));
	}

	@Test
	public void sequentialFillsEverySlotAndOtherModesOnlyTheFirst(){
		assertEquals(map(0, 5, 1, 6, 2, 7, 3, 8), KeyMaps.buildMap(4, 5, KeyMaps.SEQUENTIAL));
		// A mode that is neither SEQUENTIAL nor null maps only the first slot, even with a count
		// of 4.
		assertEquals(map(0, 5), KeyMaps.buildMap(4, 5, 7));
	}

	@Test
	public void identityMapAndCountsOfZeroOrLess(){
		assertEquals(map(0, 0, 1, 1, 2, 2), KeyMaps.identityMap(3));
		assertTrue(KeyMaps.identityMap(-1).isEmpty());
		assertTrue(KeyMaps.buildMap(0, 5, null).isEmpty());
		assertTrue(KeyMaps.buildMap(-2, 5, KeyMaps.SEQUENTIAL).isEmpty());
	}
}
