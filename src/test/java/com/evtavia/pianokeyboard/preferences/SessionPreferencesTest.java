/*
 * Checks SessionPreferences defaults and round trips through Robolectric's application.
 */
package com.evtavia.pianokeyboard.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionPreferencesTest{

	@Test
	public void storedValuesReadBackAndUnsetOnesGiveDefaults(){
		SessionPreferences preferences = SessionPreferences.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(0, preferences.getProgram());
		assertEquals(0, preferences.getLastFileChangeDate());
		assertFalse(preferences.getSessionStatus());

		preferences.setProgram(3);
		preferences.setLastBackgroundIndexingDate(1000L);
		preferences.setSessionStatus(true);
		// The test expects getInstance(null) to return the instance made with the context above,
		// since a null context gives nothing to read from.
		SessionPreferences again = SessionPreferences.getInstance(null);
		assertEquals(3, again.getProgram());
		assertEquals(1000L, again.getLastBackgroundIndexingDate());
		// Setting the background indexing date leaves the file change date at its default of 0.
		assertEquals(0, again.getLastFileChangeDate());
		assertTrue(again.getSessionStatus());
	}
}
