/*
 * A package-private class with no fields or methods.
 */
package main;

class GoldBuy {
}
