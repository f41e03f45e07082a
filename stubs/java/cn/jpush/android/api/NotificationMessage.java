// Stands in for JPush's notification (cn.jpush.android.api.NotificationMessage): its extras are the JSON the server sent with the push.
package cn.jpush.android.api;

public class NotificationMessage {

    /**
     * Only the extras exist here, whereas JPush's class also carries the title, content and
     * message id.
     */
    public String notificationExtras;

    public NotificationMessage() {
    }

    public NotificationMessage(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }
}
