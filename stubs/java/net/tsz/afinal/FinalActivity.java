/** Stand-in for the afinal library's FinalActivity: injects @ViewInject fields on setContentView and registers with AppManager. */
package net.tsz.afinal;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Injection happens only after this overload; afinal's FinalActivity also injects after
		// setContentView(View) and setContentView(View, LayoutParams).
		super.setContentView(layoutResID);
		for (Class<?> c = getClass(); c != null && FinalActivity.class.isAssignableFrom(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				try {
					f.setAccessible(true);
					f.set(this, findViewById(vi.id()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException("cannot inject " + f, e);
				}
			}
		}
	}
}
