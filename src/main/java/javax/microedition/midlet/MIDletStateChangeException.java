/*
 * A checked exception that MIDlet's start and destroy hooks declare.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
	private static final long serialVersionUID = 1L;
}
