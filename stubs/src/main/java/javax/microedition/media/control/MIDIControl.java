/*
 * Stand-in: the MIDI control of JSR-135, which the phone has and MicroEmulator 2.0.4 lacks.
 * Only the type is needed: on MicroEmulator Player.getControl returns null for it, and the
 * code that holds one plays without it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MIDIControl extends Control {
}
