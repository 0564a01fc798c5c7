/*
 * Tests one FoxDance sketch that is started once for the whole class and then played from outside
 * its draw thread. Each test sends synthetic KeyEvents straight to the sketch's keyPressed and
 * keyReleased, then checks its public fields, its oscillators and its screen pixels. All tests
 * share the static sketch, so each test begins with the reset in letGoOfAllFoxes. The helpers
 * nest: press calls hold, and hold calls waitUntil and waitFrames. Every check that depends on the
 * running sketch polls with waitUntil instead of asserting at once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ddf.minim.ugens.Oscil;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

/**
 * Starts one FoxDance the way main does, under a display and a sound card (stubs/headless.sh on a
 * machine without them), and plays it through its own AWT key listener.
 */
public class FoxDanceTest {

	/**
	 * Shared by every test, so any state a test leaves behind carries into the next one.
	 */
	static FoxDance sketch;
	/**
	 * Everything the sketch printed to standard output while it started.
	 */
	static String printed;
	/**
	 * Text from state for all three foxes, taken as soon as two frames have run.
	 */
	static String started;

	@BeforeClass
	public static void startSketch() throws InterruptedException {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once; the finally block puts System.out
		// back even if startup times out.
		System.setOut(new PrintStream(buffer, true));
		try {
			sketch = new FoxDance();
			PApplet.runSketch(new String[] {"FoxDance"}, sketch);
			// Fox fields are read only after two frames, so setup has already set them.
			waitUntil(() -> sketch.frameCount >= 2);
			started = state(sketch.fox1) + state(sketch.fox2) + state(sketch.fox3);
		}
		finally {
			System.setOut(out);
		}
		printed = buffer.toString();
	}

	/** Every test starts with all foxes let go and nothing recorded: '4' drops the recordings. */
	@Before
	public void letGoOfAllFoxes() throws InterruptedException {
		press(' ');
		press('4');
		// The second space is needed because '4' leaves every fox controlled, as
		// fourTakesControlOfAllAndSpacebarGivesItUp shows.
		press(' ');
	}

	@Test
	public void startOpensTheFieldWithThreeSoundingFoxes() throws InterruptedException {
		assertEquals(768, sketch.width);
		assertEquals(768, sketch.height);
		assertTrue(printed, printed.contains("48.0"));
		// Same format as state, for example "1 at 7/12 plays 1 at 277.18 Hz": toggle key,
		// column/row, note index and wave1's frequency.
		assertEquals("1 at 7/12 plays 1 at 277.18 Hz, sounding; "
			+ "2 at 9/3 plays 3 at 311.13 Hz, sounding; "
			+ "3 at 2/6 plays 2 at 293.66 Hz, sounding; ", started);
		// Icons tinted orange, green and red, and the waveform line drawn at the top
		waitUntil(() -> {
			// Samples the icon strip at y 738; orange is checked as red > green > blue, green as
			// green > red > blue, red as red > blue > green.
			int[] fox1 = rgb(sketch.get(30, 738)), fox2 = rgb(sketch.get(70, 738)), fox3 = rgb(sketch.get(110, 738));
			boolean line = false;
			// Looks for any pixel with blue above 120 in column x 300 between rows 100 and 199.
			for (int y = 100; y < 200; y++) {
				line |= rgb(sketch.get(300, y))[2] > 120;
			}
			return line && fox1[0] > fox1[1] && fox1[1] > fox1[2] && fox2[1] > fox2[0] && fox2[0] > fox2[2]
				&& fox3[0] > fox3[2] && fox3[2] > fox3[1];
		});
	}

	@Test
	public void numberKeyTakesAndGivesUpControlOfItsFox() throws InterruptedException {
		press('2');
		assertFalse(sketch.fox1.active);
		assertTrue(sketch.fox2.active);
		assertFalse(sketch.fox3.active);
		press('2');
		assertFalse(sketch.fox2.active);

		// Held past keyAlarm_length, the key gives up control once, and the recording stays
		press('2');
		press(KeyEvent.VK_RIGHT);
		// A hold of four key alarms would repeat the toggle, but the fox must end up let go with
		// only the one RIGHT in its recording.
		hold(KeyEvent.VK_2, '2', 4 * sketch.keyAlarm_length);
		assertFalse(sketch.fox2.active);
		assertEquals(1, sketch.fox2.savedKeypresses.size());
	}

	@Test
	public void fourTakesControlOfAllAndSpacebarGivesItUp() throws InterruptedException {
		press('4');
		assertTrue(sketch.fox1.active && sketch.fox2.active && sketch.fox3.active);
		press(' ');
		assertFalse(sketch.fox1.active || sketch.fox2.active || sketch.fox3.active);
	}

	@Test
	public void arrowKeysMoveTheControlledFoxAndSoundItsNewNote() throws InterruptedException {
		FoxDance.Fox fox = control(sketch.fox2, 5, 4);
		// Forty frames let the volume decay, so the later rise shows the moves sounded.
		waitFrames(40);
		float quiet = fox.volume;
		int[][] moves = {{KeyEvent.VK_UP, 5, 5}, {KeyEvent.VK_DOWN, 5, 4}, {KeyEvent.VK_LEFT, 4, 4}, {KeyEvent.VK_RIGHT, 5, 4}};
		for (int[] move : moves) {
			press(move[0]);
			assertEquals(move[1], fox.column);
			assertEquals(move[2], fox.row);
			// For example, column 5 row 5 gives (35 + 20) % 12 = 7, and row 4 gives 51 % 12 = 3.
			assertEquals((7 * move[1] + 4 * move[2]) % 12, fox.note1);
			assertEquals(sketch.notes[fox.note1], fox.wave1.frequency.getLastValue(), 0);
		}
		assertTrue(fox.volume > quiet);
	}

	@Test
	public void chordKeysPickTheChordTheOscillatorsPlay() throws InterruptedException {
		FoxDance.Fox fox = sketch.fox1;
		press('1');
		String keys = "qweasd";
		for (int chord = 0; chord < keys.length(); chord++) {
			press(keys.charAt(chord));
			assertEquals(chord, fox.current_chord);
			// In each chord, all four oscillators must play exactly the frequencies in notes for
			// the fox's four note indices.
			assertArrayEquals(new float[] {sketch.notes[fox.note1], sketch.notes[fox.note2], sketch.notes[fox.note3], sketch.notes[fox.note4]},
				new float[] {fox.wave1.frequency.getLastValue(), fox.wave2.frequency.getLastValue(),
					fox.wave3.frequency.getLastValue(), fox.wave4.frequency.getLastValue()}, 0);
		}
	}

	@Test
	public void oscillatorsSoundAtTheFoxsVolumeWhichFallsSevenPercentAFrame() throws InterruptedException {
		FoxDance.Fox fox = sketch.fox3;
		press('3');
		Oscil[] waves = {fox.wave1, fox.wave2, fox.wave3, fox.wave4};
		waitUntil(() -> {
			// Requiring volume > 0 stops a silent fox from passing; exact float equality means the
			// oscillators hold the volume from one step before the 0.93 multiply.
			boolean same = fox.volume > 0;
			for (Oscil wave : waves) {
				same &= wave.amplitude.getLastValue() * 0.93f == fox.volume;
			}
			return same;
		});
		// Audio must actually reach the fox's output, not only its fields.
		waitUntil(() -> fox.out1.left.level() > 0);
	}

	@Test
	public void recordedKeysReplayInALoopOnceTheFoxIsLetGo() throws InterruptedException {
		// Tapped long after its last keypress, the fox times its first recorded move from the tap
		FoxDance.Fox fox = sketch.fox3;
		Thread.sleep(500);
		int tapped = sketch.millis();
		// Holds '3' only until the fox is controlled, so no extra time is recorded.
		hold(KeyEvent.VK_3, '3', () -> fox.active);
		fox.column = 3;
		fox.row = 4;
		press(KeyEvent.VK_RIGHT);
		assertTrue(fox.savedKeypresses.get(0).intended_millis <= sketch.millis() - tapped);
		Thread.sleep(400);
		press(KeyEvent.VK_UP);
		press('3');
		assertEquals(2, fox.savedKeypresses.size());
		assertEquals(3, fox.savedKeypresses.get(0).action);
		assertEquals(0, fox.savedKeypresses.get(1).action);

		// Let go at 4/5: RIGHT to 5/5, UP after its recorded delay to 5/6, then RIGHT again
		waitUntil(() -> fox.column == 5 && fox.row == 5);
		long right = System.currentTimeMillis();
		waitUntil(() -> fox.column == 5 && fox.row == 6);
		assertTrue(System.currentTimeMillis() - right >= 400);
		waitUntil(() -> fox.column == 6 && fox.row == 6);

		// Pressing the toggle key again takes control back and clears the recording.
		press('3');
		assertTrue(fox.savedKeypresses.isEmpty());
	}

	@Test
	public void changeChordSetsTheChordsIntervals() {
		FoxDance.Fox fox = sketch.fox1;
		// Expected notes 2 to 4 for root 11 under chords 0 to 6; for example, chord 4 gives 11,
		// 11, 11, 11.
		int[][] chords = {{15, 18, 11}, {14, 18, 11}, {15, 18, 22}, {15, 18, 21}, {11, 11, 11}, {15, 19, 11}, {13, 17, 11}};
		for (int chord = 0; chord < chords.length; chord++) {
			fox.changeChord(11, chord);
			assertArrayEquals("chord " + chord, new int[] {11, chords[chord][0], chords[chord][1], chords[chord][2]},
				new int[] {fox.note1, fox.note2, fox.note3, fox.note4});
		}
	}

	@Test
	public void foxJumpsAtTheFieldsEnds() throws InterruptedException {
		FoxDance.Fox fox = sketch.fox1;
		press('1');
		// column, row, key, then where the fox lands
		int[][] cases = {
			{1, 5, KeyEvent.VK_LEFT, 8, 5}, {15, 5, KeyEvent.VK_RIGHT, 0, 5},
			{5, 1, KeyEvent.VK_DOWN, 5, 4}, {5, 8, KeyEvent.VK_UP, 5, 0}, {5, 12, KeyEvent.VK_UP, 5, 0}};
		for (int[] jump : cases) {
			fox.column = jump[0];
			fox.row = jump[1];
			press(jump[2]);
			assertEquals(jump[3] + "/" + jump[4], fox.column + "/" + fox.row);
		}
	}

	@Test
	public void heldKeyActsOncePerKeyAlarmLength() throws InterruptedException {
		FoxDance.Fox fox = control(sketch.fox1, 3, 4);
		// Over 250 ms the repeat allows two to four moves, and each move must be recorded exactly
		// once.
		hold(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 250);
		int moved = fox.column - 3;
		assertTrue("moved " + moved, moved >= 2 && moved <= 4);
		assertEquals(moved, fox.savedKeypresses.size());
	}

	@Test
	public void keysThatDoNothing() throws InterruptedException {
		press('1');
		String before = state(sketch.fox1) + sketch.fox1.current_chord;
		// 'z' must change nothing and record nothing.
		press('z');
		assertEquals(before, state(sketch.fox1) + sketch.fox1.current_chord);
		assertTrue(sketch.fox1.savedKeypresses.isEmpty());

		int column = sketch.fox2.column;
		// fox2 is not controlled, so the arrow must leave it in place.
		press(KeyEvent.VK_RIGHT);
		assertEquals(column, sketch.fox2.column);
	}

	@Test
	public void everyTileLightsForItsNoteAndNoWaveformIsNaN() throws InterruptedException {
		for (FoxDance.Fox fox : new FoxDance.Fox[] {sketch.fox1, sketch.fox2, sketch.fox3}) {
			fox.changeChord(4, 4);
		}
		// Column 0 holds note 4 at screen rows 2 and 8, and note 8 at row 7
		waitUntil(() -> tileBlue(2, 0) < 120 && tileBlue(8, 0) < 120 && tileBlue(7, 0) > 140);

		Oscil wave = new Oscil(440, 0.25f);
		// Three hundred random waveforms, each sampled at 0.1, must give numbers, never NaN.
		for (int i = 0; i < 300; i++) {
			sketch.setRandomWaveform(wave);
			assertFalse(Float.isNaN(wave.getWaveform().value(0.1f)));
		}
	}

	/** Takes control of the fox and puts it at column/row. */
	static FoxDance.Fox control(FoxDance.Fox fox, int column, int row) throws InterruptedException {
		// Takes control first and then sets the position directly, so no move gets recorded.
		press(fox.toggle_key);
		fox.column = column;
		fox.row = row;
		return fox;
	}

	static String state(FoxDance.Fox fox) {
		return fox.toggle_key + " at " + fox.column + "/" + fox.row + " plays " + fox.note1 + " at "
			+ fox.wave1.frequency.getLastValue() + " Hz, " + (fox.volume > 0 ? "sounding; " : "silent; ");
	}

	static int tileBlue(int row, int column) {
		int size = (int) sketch.tile_size;
		// The middle of a tile, with the grid starting at screen y 280.
		return rgb(sketch.get(column * size + size / 2, 280 + row * size + size / 2))[2];
	}

	static int[] rgb(int argb) {
		// Splits a packed ARGB int into red, green and blue, each from 0 to 255.
		return new int[] {argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF};
	}

	static void press(char key) throws InterruptedException {
		// Maps the character to its key code, so character keys reach the sketch with both fields
		// set.
		hold(KeyEvent.getExtendedKeyCodeForChar(key), key, 0);
	}

	static void press(int arrowKeyCode) throws InterruptedException {
		hold(arrowKeyCode, KeyEvent.CHAR_UNDEFINED, 0);
	}

	/** Holds a key for a few frames and millis, as a finger does, then waits out keyAlarm_length. */
	static void hold(int keyCode, char key, long millis) throws InterruptedException {
		// The key stays down for at least three frames and at least millis, whichever ends later.
		int frame = sketch.frameCount + 3;
		long end = System.currentTimeMillis() + millis;
		hold(keyCode, key, () -> sketch.frameCount >= frame && System.currentTimeMillis() >= end);
	}

	/** Holds a key until held is true, then waits out keyAlarm_length. */
	static void hold(int keyCode, char key, BooleanSupplier held) throws InterruptedException {
		// Calls the sketch's own listener method on this thread, with no modifiers.
		sketch.keyPressed(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, key));
		waitUntil(held);
		sketch.keyReleased(new KeyEvent(sketch, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, key));
		// Two frames after release and then a full keyAlarm_length pass, so the sketch has handled
		// the release and the key's alarm has run out before the next press.
		waitFrames(2);
		Thread.sleep(sketch.keyAlarm_length);
	}

	static void waitFrames(int frames) throws InterruptedException {
		int target = sketch.frameCount + frames;
		waitUntil(() -> sketch.frameCount >= target);
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Each wait has ten seconds before fail throws and ends the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Polls every millisecond while the sketch runs on its own thread.
			Thread.sleep(1);
		}
	}
}
