/*
 * An empty package-private interface that declares no methods.
 */
package main;

interface GameState {
}
