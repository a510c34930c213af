package a.h.a;

import android.app.Activity;
import android.app.Fragment;

/**
 * Stand-in for AndroidX's FragmentActivity: c() is its fragment manager, whose a(id) finds a
 * fragment by id. Both hand on to the framework's Activity and FragmentManager.
 */
public class e extends Activity {
	public Fragments c() {
		return new Fragments();
	}

	public class Fragments {
		public Fragment a(int id) {
			return getFragmentManager().findFragmentById(id);
		}
	}
}
