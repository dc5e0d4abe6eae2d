/*
 * Declares no members, so it carries no state or behavior.
 */
package ai.qik.callback;

class Sentinel{
}
