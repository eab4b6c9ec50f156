/*
 * The phone's part under Robolectric, for the tests and the start command; not part of the app.
 * It points the app at the stand-in web service, mounts external storage, gives the phone a device
 * id, registers the stand-in calendar provider, starts a fresh app process, launches
 * the Launcher, launches each activity the app starts (resolved through the manifest) and each
 * service it starts, finishes activities that finish themselves, and keeps the main looper going.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

public class Phone {

	/** The stand-in web service, one for the JVM: the app reads its URLs when its classes load. */
	public static final ApiServer server = startServer();

	public final Application app = RuntimeEnvironment.getApplication();
	/** Intents the app started that no activity of the app answers (maps, web pages, mail). */
	public final List<Intent> outside = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public Phone(String deviceId) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		freshProcess();
	}

	private static ApiServer startServer() {
		try {
			ApiServer server = ApiServer.start();
			System.setProperty("ws.url.release", server.baseUrl());
			System.setProperty("ws.url.staging", server.baseUrl());
			System.setProperty("twitter.search.url", server.twitterUrl());
			return server;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new process: the app's singletons start again, as when the phone starts the app anew. */
	private static void freshProcess() {
		try {
			String[][] singletons = {{"com.bradetia.AMDRT.client.AppGlobal", "instance"}, {"com.bradetia.DebugVars", "debugVars"}};
			for (String[] singleton : singletons) {
				java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the app's icon. */
	public void launch() {
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
		step();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs what is due on the main looper and launches what the app started meanwhile. */
	public void step() {
		boolean busy = true;
		while (busy) {
			busy = false;
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				ServiceController<? extends Service> service = Robolectric.buildService(classOf(intent.getComponent().getClassName(), Service.class), intent);
				services.add(service.create().startCommand(0, 1).get());
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				start(intent);
				busy = true;
			}
			while (top() != null && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (top() != null) {
					stack.get(stack.size() - 1).restart().resume();
				}
				busy = true;
			}
		}
	}

	private void start(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(info.activityInfo.name, Activity.class), intent);
		stack.add(screen);
		screen.setup();
		System.out.println("screen: " + info.activityInfo.name.substring(info.activityInfo.name.lastIndexOf('.') + 1));
	}

	private static <T> Class<? extends T> classOf(String name, Class<T> type) {
		try {
			return Class.forName(name).asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps the phone going until the condition holds; the app's worker threads run meanwhile. */
	public void waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		step();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; top screen: " + top());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			step();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(Class<T> screen, long timeoutMs) {
		waitUntil(() -> screen.isInstance(top()), timeoutMs);
		return (T) top();
	}
}
