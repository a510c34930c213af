package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for AndroidX's NotificationCompat: its Builder hands on to Notification.Builder. */
public class NotificationCompat {
	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context, String channelId) {
			builder = new Notification.Builder(context, channelId);
		}

		/** setContentIntent */
		public Builder a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** setContentText */
		public Builder a(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** setContentTitle */
		public Builder b(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** setTicker */
		public Builder c(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		/** setSmallIcon */
		public Builder c(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** setPriority */
		public Builder a(int priority) {
			builder.setPriority(priority);
			return this;
		}

		/** setAutoCancel */
		public Builder a(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** build */
		public Notification a() {
			return builder.build();
		}
	}
}
