/*
 * Static helpers that each forward to one constructor or instance call, so callers reach these
 * APIs through a single overloaded name m, told apart only by parameter types.
 */
package retrofit2;

import android.app.NotificationChannel;

import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

import org.linphone.core.tools.service.PushService;

public final class Platform$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static Object m(ClassValueCtorCache$cache$1 classValueCtorCache$cacheget, Class klass) {
        return classValueCtorCache$cacheget.get(klass);
    }

    public static StringJoiner m(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }

    /**
     * Returns a new, uncompleted future that the caller must complete itself.
     */
    public static CompletableFuture m() {
        return new CompletableFuture();
    }

    /**
     * Forwards the int unchanged to stopForeground on the given service.
     */
    public static void m(PushService getService, int getForegroundServiceNotificationId) {
         getService.stopForeground(getForegroundServiceNotificationId);
    }
}
