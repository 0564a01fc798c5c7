import ddf.minim.AudioOutput;
import ddf.minim.Minim;
import ddf.minim.ugens.Oscil;
import ddf.minim.ugens.Waves;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

/*
-----------------------------------------------------------------------------------------------------------------
SECTION 1: MAIN SETUP
-----------------------------------------------------------------------------------------------------------------
*/

public class FoxDance extends PApplet {

	/*
	===========================
	VARIABLES FOR THE PROGRAM
	====================
	These define some of the properties of this app, like the length of a 'beat' or the total size of the grid field on screen!
	*/

	int beat_length = 750;                                                //Length of a beat (miliseconds)
	float base_volume = 0.02f;                                            //Default starting volume of the sound
	int keyAlarm_length = 100;                                            //How long to wait for before allowing a keypress (miliseconds)
	
	int rows = 9;                                                         //How many tiles spread vertically across
	int columns = 16;                                                     //How many tiles spread horizontally across
	/**
	 * 768 / columns is integer division, done before the conversion to float: 768 / 16 = 48,
	 * stored as 48.0. A column count that does not divide 768 would lose the remainder.
	 */
	float tile_size = 768 / columns;                                      //How big a tile is (note this assumes they are square)
	int mod = 24;                                                         //How many different notes are used overall (24 is two octives, try 12 for one octive)
	float time_offset = 0;                                                //Internal counter, used as an offset for some noise functions

	//Notes define the frequencies (Hz) that are used in the song, two octaves starting at middle C
	float[] notes = {261.63f, 277.18f, 293.66f, 311.13f,
		329.63f, 349.23f, 369.99f, 392.00f, 415.30f,
		440.00f, 466.16f, 493.88f, 523.25f, 554.37f, 587.33f, 622.25f, 
		659.26f, 698.46f, 739.99f, 783.99f, 830.61f, 880.00f, 932.33f, 987.77f};
	
	/*
	===========================
	INITIALIZE ANY OBJECTS
	====================
	These objects are used later in the application
	*/

	Minim minim;
	Fox fox1;
	Fox fox2;
	Fox fox3;

	/*
	===========================
	IMAGES
	====================
	Here we are defining some PImages that we're later going to load in. It's easier to have variables for these beforehand, 
	since we then only have to load in the image once at the start.
	*/
	
	PImage foxLeft;
	PImage foxRight;
	PImage background;

/*
-----------------------------------------------------------------------------------------------------------------
SECTION 2: USING AUDIO
-----------------------------------------------------------------------------------------------------------------

Minim is a set of libraries for Processing that helps us use audio. Each fox patches its Oscil
wave generators into AudioOutput objects, which play the sound for us.
*/

	class Alarm {

		/*
		This class makes it easier to do tasks we want done once after a certain time has passed. After 'xxx' miliseconds
		have elapsed, calling run() marks the alarm as finished.
		*/
		
		float target_millis;
		boolean finished;

		Alarm(float millis) {
			// The target is absolute: the creation time plus the delay.
			target_millis = millis + millis();
		}
		/**
		 * finished is recomputed on every run(). It stays false until run() is first called, even
		 * if the time has already passed.
		 */
		public void run() {
			//If the current time in this program (millis() is how long the application has been running in miliseconds) is later than our target
			//alarm time, the alarm is finished
			if (millis() >= target_millis) {
				finished = true;
			}
			else {
				finished = false;
			}
		}
	}

	class Fox {
		
		/*
		This class defines the 'foxes', the positions on the field that play notes as you move them around.
		They can be toggled on and off with specific keys	
		*/
		
		//Below are all the minim objects we need. AudioOutput outputs sound to the computer's speakers, and the Oscil
		//sends a waveform to the audio output. We just need to tell the Oscils what frequencies to play and patch them into the audio output.
		
		AudioOutput out1;
		AudioOutput out2;
		AudioOutput out3;
		AudioOutput out4;
		Oscil wave1;
		Oscil wave2;
		Oscil wave3;
		Oscil wave4;

		//Alarms that space out keypresses (keyAlarm) and toggling (keyAlarm2)
		Alarm keyAlarm;
		Alarm keyAlarm2;

		//Note #'s, which are indexes into the wider-scoped 'notes' array
		int note1 = 0;
		int note2 = 0;
		int note3 = 0;
		int note4 = 0;

		//Volume is decreased by multiplying it by a certain constant every cycle, when it's
		//set to the base volume we move the fox to a new position and/or change chord and
		//start playing a frequency again of the notes on the screen
		float volume;

		//Position on the field
		int column, row;  

		int current_chord;                                                    //0-5 - Using the Q, W, E, A, S and D keys we can choose between different chords

		int keypress_index;                                                   //Used to navigate which keypress in the fox's 'savedKeypress' array we're up to
		boolean active;                                                       //Whether or not the fox is controlled by the user. This starts as false, and can be toggled

		int rootColor;                                                        //We tint the foxes background to show what note they have playing, this is the base tint color
		int noteColor;                                                        //Same as the rootColor, except it's a second easily distinguishable color to show echo notes

		char toggle_key;                                                      //Keypress for toggling the fox (we initialize this to a different number depending on the fox later)
		int time_of_last_keypress;                                            //Time (millis) of the last recorded keypress

		//Pictures of the fox! The sprite drawn on the field and the small icon we show lower on our window
		PImage currentSprite;
		PImage activeIcon;

		//Saved keypresses only matter when the fox is inactive. This is a list of objects which store
		//the type of keypress and how long after the last keypress it should be triggered at
		ArrayList<SavedKeypress> savedKeypresses = new ArrayList<SavedKeypress>();

		/*
		===========================
		CONSTRUCTOR
		====================
		The 'constructor' is a function within the class that is called when we create a new 'Fox' object. When we call 'new Fox' we can pass
		certain parameters to describe the fox.
		*/
		
		Fox(int _column, int _row, char _toggle_key, int _color) {
			//Initialize
			column = _column;
			row = _row;
			toggle_key = _toggle_key;

			//Fox starts off with no sound
			volume = 0.0f;
			// Each fox opens four stereo line outputs with 1024-sample buffers, one per
			// oscillator, so the three foxes hold twelve outputs between them.
			out1 = minim.getLineOut(Minim.STEREO, 1024);
			out2 = minim.getLineOut(Minim.STEREO, 1024);
			out3 = minim.getLineOut(Minim.STEREO, 1024);
			out4 = minim.getLineOut(Minim.STEREO, 1024);

			//Panning is how the sound is spread between the speakers, floats from -1 to 1 move from the left channel to the right channel
			out1.setPan(random(-1, 1));
			out2.setPan(random(-1, 1));
			out3.setPan(random(-1, 1));
			out4.setPan(random(-1, 1));

			//Here we initialize the first Oscil with a randomly chosen note's frequency, the others start at 0
			float frequency = notes[(int)random(notes.length)];
			wave1 = new Oscil(frequency, 0.25f, Waves.SINE);
			wave2 = new Oscil(0, 0.25f, Waves.SINE);
			wave3 = new Oscil(0, 0.25f, Waves.SINE);
			wave4 = new Oscil(0, 0.25f, Waves.SINE);

			//This sets each of the Oscils to a randomly different waveform
				setRandomWaveform(wave1);
				setRandomWaveform(wave2);
				setRandomWaveform(wave3);
				setRandomWaveform(wave4);

			//Set the amplitudes and patch the outputs (so we hear the stuff coming out!)
			wave1.setAmplitude(volume);
			wave2.setAmplitude(volume);
			wave3.setAmplitude(volume);
			wave4.setAmplitude(volume);
			wave1.patch(out1);
			wave2.patch(out2);
			wave3.patch(out3);
			wave4.patch(out4);

			//Starts out not controlled
			active = false;
			//Keep the color passed in but with a fixed alpha, and a more transparent version for echo notes
			rootColor = color(red(_color), green(_color), blue(_color), 225);
			noteColor = color(red(rootColor), green(rootColor), blue(rootColor), 175);

			//Alarms, used to space out keypresses. Notice how we use the global variable to determine how long to wait
			keyAlarm = new Alarm(keyAlarm_length);
			keyAlarm2 = new Alarm(keyAlarm_length);

			//Load in the sprite. Keep in mind that file paths are case sensitive
			currentSprite = loadImage("foxLeft.png");
			activeIcon = loadImage("foxLeft.png");

			//The note id is worked out from the position on the field, within one octave (12 notes)
			current_chord = 4;                                                //Start with a single note 'chord'
			// Each column step shifts the root by 7 semitones and each row step by 4, kept within
			// one octave. For fox1 at column 7, row 12: (49 + 48) % 12 = 1. This call also sets
			// volume to base_volume, so every fox sounds once when it is created.
			changeChord((7 * column + 4 * row) % 12, current_chord);

			//Used for delayed keypresses
			keypress_index = 0;
			time_of_last_keypress = 0;
		}

		/*
		===========================
		UPDATE AND DISPLAY [FUNCTIONS]
		====================
		It makes a good bit of sense to call a function to update variables before we draw them!
		*/

		public void update() {

			//Run the alarms, they're initialized in the constructor
			keyAlarm.run();
			keyAlarm2.run();

			//While the toggle key is still held after a toggle, the second alarm starts over, so holding the key toggles only once
			if (keyPressed && key == toggle_key && !keyAlarm2.finished) {
				keyAlarm2 = new Alarm(keyAlarm_length);
			}

			//Control state of the fox
			if (active) {
				//If I'm active, I will also be listening for keypresses. The toggle key or the spacebar gives up control.
				//The second key alarm makes sure that there is a little buffer between pressing a key down and lifting it up
				if (keyPressed && keyAlarm2.finished && (key == toggle_key || key == ' ')) {
					active = false;
					keyAlarm2 = new Alarm(keyAlarm_length);
				}

				// keyPressed stays true on every frame while a key is held, so without this alarm
				// a held key would act on every frame. With keyAlarm_length at 100 it repeats
				// about every 100 ms.
				if (keyPressed && keyAlarm.finished) {

					//Arrow keys are 'coded' keys: Processing sets key to CODED (65535) for them and puts
					//the actual key into keyCode
					if (key == CODED) {
						//Move the fox depending on which arrow key is pressed
						if (keyCode == UP) {
							//Up relates to increment row
							row++;

							//Set up a keypress to be saved - we pass in the keypress code (matching) and the delay
							savedKeypresses.add(new SavedKeypress(0, millis() - time_of_last_keypress));
						}
						else if (keyCode == DOWN) {
							//Down relates to decrement row
							row--;
							savedKeypresses.add(new SavedKeypress(1, millis() - time_of_last_keypress));
						}
						else if (keyCode == LEFT) {
							//Left relates to decrement column, as well as the visual change of swapping the foxes image
							column--;
							currentSprite = loadImage("foxLeft.png");
							savedKeypresses.add(new SavedKeypress(2, millis() - time_of_last_keypress));
						}
						else if (keyCode == RIGHT) {
							//Similar story
							column++;
							currentSprite = loadImage("foxRight.png");
							savedKeypresses.add(new SavedKeypress(3, millis() - time_of_last_keypress));
						}

						//Keep the row and column on the field
						row = constrain(row, 0, rows);
						column = constrain(column, 0, columns);  

						//When the fox reaches the ends of the field, it jumps to another spot
						if (row == 0) {
							row += rows / 2;
						}
						// Rows run from 0 to rows after constrain. Reaching rows wraps the fox to
						// 0, but the zero check above has already run, so the fox can sit on row 0
						// until its next move. Moving down from there clamps at 0 and then jumps
						// to rows / 2 = 4. Columns behave the same way: 16 wraps to 0, and 0 jumps
						// to 8.
						if (row == rows) {
							row -= rows;
						}
						if (column == 0) {
							column += columns / 2;
						}
						if (column == columns) {
							column -= columns;
						}
					}

					//If the current keypress is not arrow key related, we check if another 
					//preconfigured chord was picked
					else if (key != CODED) {
						//Here we allow our user to choose a different pre-defined chord to load into the music synth (see changeChord())
						if (key == 'q') {
							current_chord = 0;
							savedKeypresses.add(new SavedKeypress(4, millis() - time_of_last_keypress));
						}
						else if (key == 'w') {
							current_chord = 1;
							savedKeypresses.add(new SavedKeypress(5, millis() - time_of_last_keypress));
						}
						else if (key == 'e') {
							current_chord = 2;
							savedKeypresses.add(new SavedKeypress(6, millis() - time_of_last_keypress));
						}
						else if (key == 'a') {
							current_chord = 3;
							savedKeypresses.add(new SavedKeypress(7, millis() - time_of_last_keypress));
						}
						else if (key == 's') {
							current_chord = 4;
							savedKeypresses.add(new SavedKeypress(8, millis() - time_of_last_keypress));
						}
						else if (key == 'd') {
							current_chord = 5;
							savedKeypresses.add(new SavedKeypress(9, millis() - time_of_last_keypress));
						}
					}

					//Change note, load the note pattern based on the new x, y position and the current chord type
					changeChord((7 * column + 4 * row) % 12, current_chord);
					time_of_last_keypress = millis();

					//Brief intervals between keypresses
					keyAlarm = new Alarm(keyAlarm_length);
				}
			}

			else if (!active) {
				//Same story as above but for if we're inactive. The toggle key or '4' takes control
				if (keyPressed && keyAlarm2.finished && (key == toggle_key || key == '4')) {
					// Taking control discards the old recording, and from here update() records
					// the new keypresses, the first one timed from now.
					savedKeypresses = new ArrayList<SavedKeypress>(); //Reset the recording
					keypress_index = 0;
					time_of_last_keypress = millis();

					keyAlarm2 = new Alarm(keyAlarm_length);
					active = true;
				}

				//Read through the saved keypresses and trigger them
				if (savedKeypresses.size() > 0) {
				// Only one saved keypress is pending at a time, and its timer starts when it
				// becomes current. Each delay therefore counts from the previous replayed action,
				// and the list replays forever because the index wraps.
				SavedKeypress keypress = savedKeypresses.get(keypress_index);
				keypress.update();

				//Trigger
				if (keypress.ready) {
					if (keypress.action == 0) {
						row++;
					}
					else if (keypress.action == 1) {
						row--;
					}
					else if (keypress.action == 2) {
						column--;
						currentSprite = loadImage("foxLeft.png");
					}
					else if (keypress.action == 3) {
						column++;
						currentSprite = loadImage("foxRight.png");
					}

					else if (keypress.action == 4) {
						current_chord = 0;
					}
					else if (keypress.action == 5) {
						current_chord = 1;
					}
					else if (keypress.action == 6) {
						current_chord = 2;
					}
					else if (keypress.action == 7) {
						current_chord = 3;
					}
					else if (keypress.action == 8) {
						current_chord = 4;
					}
					else if (keypress.action == 9) {
						current_chord = 5;
					}

						row = constrain(row, 0, rows);
						column = constrain(column, 0, columns);  

						//When the fox reaches the ends of the field, it jumps to another spot
						if (row == 0) {
							row += rows / 2;
						}
						if (row == rows) {
							row -= rows;
						}
						if (column == 0) {
							column += columns / 2;
						}
						if (column == columns) {
							column -= columns;
						}

					//Loop through the keypress stage. Reset along the way!
					keypress.ready = false;
					keypress.initialized = false;
					keypress_index++;
					if (keypress_index >= savedKeypresses.size()) {
						keypress_index = 0;
					}

					//Change note
					changeChord((7 * column + 4 * row) % 12, current_chord);
				}
			}
			}

			//Adjust the audio outputs' with the new values
			wave1.setAmplitude(volume);
			wave2.setAmplitude(volume);
			wave3.setAmplitude(volume);
			wave4.setAmplitude(volume);

			//Exponential decay of the volume, decreasing by 7% every frame
			volume = max(0, volume * 0.93f);
		}

		//Next we want a function to go and actually draw the fox
		public void display(float x, float y) {
			//Waveform - draw a shaky blue line at the top of the screen
			stroke(0, 0, 255, 255);
			// Each sample is scaled by 1000 and drawn around y = 140. A 1024-sample buffer gives
			// 1023 segments, each one pixel wide.
			for (int i = 0; i < out1.left.size()-1; i++) {
				float buffer_sample = 100.0f + out1.left.get(i) * 1000 + out2.left.get(i) * 1000 + out3.left.get(i) * 1000;
				float buffer_sample_2 = 100.0f + out1.left.get(i + 1) * 1000 + out2.left.get(i + 1) * 1000 + out3.left.get(i + 1) * 1000;

				line(i, buffer_sample + 40, i + 1, buffer_sample_2 + 40);
			}

			//These actually draw the fox on screen, more transparent when inactive
			int tmpRootColor = rootColor;
			int tmpNoteColor = noteColor;
			if (!active) {
				// Inactive foxes drop to alpha 125 for the root and 75 for echo notes, compared
				// with 225 and 175 when active.
				tmpRootColor = color(red(rootColor), green(rootColor), blue(rootColor), 125);
				tmpNoteColor = color(red(tmpRootColor), green(tmpRootColor), blue(tmpRootColor), 75);
			}

			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					// Screen row i is matched against field row 6 - i. For i above 6 the sum can
					// be negative and Java's % keeps its sign, so 12 is added and % taken again to
					// keep every tile's note in 0-11.
					int buffer_note = ((7 * j + 4 * (6 - i)) % 12 + 12) % 12;

					//Tiles playing one of the chord's notes get the note tint, tiles playing the root note get the root tint

					boolean tintedAsNote = false;
					if (buffer_note == (note2 % 12) || buffer_note == (note3 % 12) || buffer_note == (note4 % 12)) {
						tint(tmpNoteColor);
						tintedAsNote = true;
					}
					// This is checked after the echo notes, so a tile matching both the root and
					// an echo note ends up with the root tint.
					if (buffer_note == (note1 % mod)) {
						tint(tmpRootColor);
						tintedAsNote = true;
					}


					if (tintedAsNote) {
						image(currentSprite, j * tile_size, 280 + (tile_size) * i, tile_size, tile_size);
						}
					}
				}

			//This draws a tinted fox icon at the specific x, y, in the controls portion of the interface
			tint(tmpRootColor);
			image(activeIcon, x, y);
			}

		/*
		===========================
		OTHER FUNCTIONS
		====================
		*/

		public void changeChord(int note1_id, int chord) {
			//Apply and record the initial note
			note1 = note1_id;
			note2 = note1_id;
			note3 = note1_id;
			note4 = note1_id;

			//Now the chord's other notes are set at some difference (+#) away from the root note
			if (chord == 0) {
				//major
				note2 = (note1_id + 4) % mod;
				note3 = (note1_id + 7) % mod;
				// In the three-note chords the fourth oscillator doubles the root.
				note4 = note1_id % mod;
			}
			if (chord == 1) {
				//minor
				note2 = (note1_id + 3) % mod;
				note3 = (note1_id + 7) % mod;
				note4 = note1_id % mod;
			}

			if (chord == 2) {
				//major 7th
				note2 = (note1_id + 4) % mod;
				note3 = (note1_id + 7) % mod;
				note4 = (note1_id + 11) % mod;
			}
			if (chord == 3) {
				//dominant 7th
				note2 = (note1_id + 4) % mod;
				note3 = (note1_id + 7) % mod;
				note4 = (note1_id + 10) % mod;
			}

			if (chord == 4) {
				//only one frequency
				note2 = (note1_id) % mod;
				note3 = (note1_id) % mod;
				note4 = (note1_id) % mod;
			}

			if (chord == 5) {
				//augmented
				note2 = (note1_id + 4) % mod;
				note3 = (note1_id + 8) % mod;
				note4 = (note1_id) % mod;
			}

			// No key sets current_chord to 6, so this shape is reached only by passing 6 directly.
			if (chord == 6) {
				//root, +2 and +6
				note2 = (note1_id + 2) % mod;
				note3 = (note1_id + 6) % mod;
				note4 = (note1_id) % mod;
			}

				//Make sure the notes are inbetween the range of the notes we have available
				note1 = constrain(note1, 0, notes.length);
				note2 = constrain(note2, 0, notes.length);
				note3 = constrain(note3, 0, notes.length);
				note4 = constrain(note4, 0, notes.length);

				//Apply the note #'s to the wave generators using the global 'notes' array
				wave1.setFrequency(notes[note1]);
				wave2.setFrequency(notes[note2]);
				wave3.setFrequency(notes[note3]);
				wave4.setFrequency(notes[note4]);

				//The volume is set to its regular value again. When we switch notes or move foxes, we expect to hear sound there
				volume = base_volume;
			}

		    // close the player
		    public void closeAll() {
			    out1.close();
				out2.close();
				out3.close();
				out4.close();
		  }
		}
	
	class SavedKeypress {

		int intended_millis;	//How much time after the previous keypress is this being triggered?
		int starting_millis;	//When the keypress started being checked
		int action;             //A number defining what type of action this is
		Alarm myAlarm;          //Unused
		boolean initialized;    //Whether or not we've set our beginning time
		boolean ready;          //Starts as false, used as a trigger to run the action we stored

		//Here we pass in the action (aka keypress id) and the delay. The delay
		// is the difference in miliseconds between when it was recorded and the previous key recorded.
		SavedKeypress(int _action, int _intended_millis) {
			intended_millis = _intended_millis;
			action = _action;
			starting_millis = millis();
			initialized = false;
			ready = false;
		}

		public void update() {
			if (!initialized) {
				// The time set in the constructor is replaced here, so the delay counts from the
				// first update, not from recording.
				starting_millis = millis();
				initialized = true;
			}

			
			// The comparison is strictly greater, so even a zero delay waits until at least 1 ms
			// has passed since the first update.
			if (millis() - starting_millis > intended_millis) {
				ready = true;
			}
		}
	}

/*
-----------------------------------------------------------------------------------------------------------------
SECTION 3: SETUP
Configure the program
-----------------------------------------------------------------------------------------------------------------
*/

		public void setup() {
			//Set up the window size
			size(768, 768);
			println(tile_size);
			
			//Initialize audio handler
			minim = new Minim(this);

			//Say hello!
			fox1 = new Fox(7, 12, '1', color(247,119,45));
			fox2 = new Fox(9, 3, '2', color(152,178,52));
			fox3 = new Fox(2, 6, '3', color(223,31,66));

			foxLeft = loadImage("foxLeft.png");
			foxRight = loadImage("foxRight.png");
			background = loadImage("background.png");
		}

/*
-----------------------------------------------------------------------------------------------------------------
SECTION 4: DRAW
-----------------------------------------------------------------------------------------------------------------
*/

public void draw() {
	//UPDATE
	fox1.update();
	fox2.update();
	fox3.update();

	//Here we define the background color
	background(10, 25, 56);
	fill(10, 25, 56);
	
	noStroke();
	rect(0, 0, 400, 200);
	noTint();
	image(background, 0, 0);
	noStroke();

	//Here the grid is made. I'm using noise, which is a built in function that helps generate
	//'randomish' smoothed values based on a position
	
	float noiseX = 0;
	// noiseX advances per row and noiseY per column, both in steps of 0.5. time_offset moves the
	// noise field by 0.05 each frame.
	for (int i = 0; i < rows; i++) {
		
		float noiseY = 0;    

		for (int j = 0; j < columns; j++) {
			//The noise function gives a value for a point in space, with time added since this is a dynamic piece.
			//Using the map(variable, lowerBound1, upperBound1, lowerBound2, upperBound2) function we then map that value
			//to between 189 and 246 to set how transparent the tile should be.
			float c = noise(noiseX, noiseY, time_offset);   
			fill(250, 235, 194, map(c, 0, 1, 189, 246));
			rect(j * tile_size, 280 + tile_size * i, tile_size, tile_size);

			//Step through the noise field for each column
			noiseY += 0.5f;
		}

		//Step through the noise field for each row
		noiseX += 0.5f;
	}

	//Run the draw method for each fox so they can draw themselves on screen

	fox1.display(10, height - 50);
	fox2.display(50, height - 50);
	fox3.display(90, height - 50);

textSize(13);
fill(198);
text("Controls:", 175, height - 35);
text("1, 2 & 3: Take or give up control of a fox", 190, height - 20);
text("4: Take control of all foxes", 190, height - 7);
text("Spacebar: Give up control of all foxes", 475, height - 35);
text("Arrow keys: Move controlled foxes", 475, height - 20);
text("Q, W, E, A, S, & D: Change chords", 475, height - 7);

	time_offset += 0.05f;
}

@Override
public void stop() {
	//Close the audio outputs before stopping
	fox1.closeAll();
	super.stop();
}

//Sets the Oscil to a randomly chosen waveform
public void setRandomWaveform(Oscil oscil) {
	// random(10) returns a value from 0 up to but not including 10, so each of the ten waveforms
	// has a one in ten chance.
	float choice = random(10);
	if (choice < 1) {
		oscil.setWaveform(Waves.SINE);
	}
	else if (choice < 2) {
		oscil.setWaveform(Waves.triangle(random(0, 1)));
	}
	else if (choice < 3) {
		oscil.setWaveform(Waves.saw(random(0, 1)));
	}
	else if (choice < 4) {
		oscil.setWaveform(Waves.square(random(0, 1)));
	}
	else if (choice < 5) {
		oscil.setWaveform(Waves.QUARTERPULSE);
	}
	else if (choice < 6) {
		oscil.setWaveform(Waves.PHASOR);
	}
	else if (choice < 7) {
		oscil.setWaveform(Waves.randomNoise());
	}
	else if (choice < 8) {
		oscil.setWaveform(Waves.pulse(random(1)));
	}
	else if (choice < 9) {
		// 1 + (int)random(2) gives 1 or 2 harmonics (0 harmonics would give a table of NaN).
		oscil.setWaveform(Waves.randomNHarms(1 + (int)random(2)));
	}
	else if (choice < 10) {
		oscil.setWaveform(Waves.randomNOddHarms(1 + (int)random(2)));
	}
}

public static void main(String[] passedArgs) {
	String[] appletArgs = {"FoxDance"};
	// The sketch class name comes first so PApplet.main knows which sketch to launch, followed by
	// any command-line arguments.
	if (passedArgs != null) {
		PApplet.main(concat(appletArgs, passedArgs));
	}
	else {
		PApplet.main(appletArgs);
	}
}
}
