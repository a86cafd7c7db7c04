/*
 * A Message subtype that only passes its text to the Message constructor.
 */
package main;

public class ScriptMessage extends Message{
	public ScriptMessage(String message) {
		super(message);
	}
}
