/*
 * A marker type with no methods, implemented by the helper and WebView client classes.
 */
package ai.qik.callback;

public interface WebComponent 
{
}
