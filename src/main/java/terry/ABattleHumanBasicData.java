/*
 * An empty package-private interface in terry with no members.
 */
package terry;

interface ABattleHumanBasicData {
}
