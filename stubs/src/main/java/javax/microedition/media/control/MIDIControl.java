/*
 * Stand-in: the MIDI control of JSR-135, which the phone has and MicroEmulator 2.0.4 lacks.
 * Only the members 005 calls are declared: on MicroEmulator Player.getControl returns null for it, and the
 * code that holds one plays without it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MIDIControl extends Control {
    /** Sends a short MIDI message (status, data1, data2). */
    void shortMidiEvent(int type, int data1, int data2);

    /** Sets the volume (0-127) of a MIDI channel. */
    void setChannelVolume(int channel, int volume);
}
