package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the screens that the code starts, as Android would, and prints each one. */
public final class Screens {
	private Screens() {
	}

	/** Opens each activity started so far, and those that they start in turn; returns the last one (or null). */
	public static Activity openStarted() throws Exception {
		Activity last = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				System.out.println("[screen] " + next.getAction() + " (outside the app)");
				continue;
			}
			System.out.println("[screen] " + next.getComponent().getClassName());
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			last = Robolectric.buildActivity(screen, next).setup().get();
		}
		return last;
	}
}
