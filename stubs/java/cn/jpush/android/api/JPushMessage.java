// Stands in for JPush's tag/alias operation result (cn.jpush.android.api.JPushMessage); the app only passes it on.
package cn.jpush.android.api;

/**
 * Empty in this stub, whereas JPush's class carries the operation's alias, tags and error code.
 */
public class JPushMessage {
}
