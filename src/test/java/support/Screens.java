package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the screens that the code starts, as Android would, and prints each one. */
public final class Screens {
	/** The screen opened last. */
	public static Activity last;

	private Screens() {
	}

	/** Grants what the SDK's permission screens ask for, as the player would. */
	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Opens each activity started so far, and those that they start in turn. */
	public static void openStarted() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				System.out.println("[screen] " + next.getAction() + " (outside the app)");
				continue;
			}
			System.out.println("[screen] " + next.getComponent().getClassName());
			try {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				last = Robolectric.buildActivity(screen, next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the screens started meanwhile until condition holds. */
	public static void openUntil(BooleanSupplier condition) {
		Await.until(() -> {
			openStarted();
			return condition.getAsBoolean();
		});
	}
}
