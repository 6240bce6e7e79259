// Stand-in for Android's service runtime, which Robolectric leaves out: runs the app's Bluetooth service for its binders and the services the app starts.
package band;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

import cn.com.cylalix.bleservice.BleService;

/**
 * {@link #start()} creates BleService and hands its binder to whoever binds it (XPayBleManager), then, every
 * {@link #TICK_MS} ms of the main looper's clock, runs each service the app has started
 * (Context.startService): created once, then onStartCommand for every start, as Android does.
 * {@link #runStarted()} does the same at once. {@link #stop()} destroys them.
 */
public class Services {

    public static final int TICK_MS = 100;

    private static final Map<String, ServiceController<? extends Service>> running =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    private static android.os.Handler main;
    private static boolean ticking;
    private static int startId;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ticking) {
                runStarted();
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    public static synchronized void start() {
        if (ticking) {
            return;
        }
        running.clear();
        main = new android.os.Handler(Looper.getMainLooper());
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BleService.class);
        ServiceController<BleService> ble = Robolectric.buildService(BleService.class, bind).create();
        running.put(BleService.class.getName(), ble);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BleService.class), ble.get().onBind(bind));
        ticking = true;
        main.post(tick);
    }

    /** Runs the services started since the last call. */
    @SuppressWarnings("unchecked")
    public static synchronized void runStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                continue;
            }
            ServiceController<? extends Service> c = running.get(component.getClassName());
            if (c == null) {
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                    c = Robolectric.buildService(cls, intent).create();
                } catch (ClassNotFoundException e) {
                    continue;
                }
                running.put(component.getClassName(), c);
            }
            // Nothing takes a service out of running before stop(), so a service that calls
            // stopSelf gets later starts on the same instance. Android would destroy it and create
            // it anew.
            c.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The running service of a class, null when it does not run. */
    public static synchronized <T extends Service> T get(Class<T> cls) {
        ServiceController<? extends Service> c = running.get(cls.getName());
        return c == null ? null : cls.cast(c.get());
    }

    public static synchronized void stop() {
        ticking = false;
        if (main != null) {
            main.removeCallbacks(tick);
        }
        for (ServiceController<? extends Service> c : running.values()) {
            try {
                c.destroy();
            } catch (RuntimeException e) {
                // a service that fails to stop is dropped all the same
            }
        }
        running.clear();
    }
}
