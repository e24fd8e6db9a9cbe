// Stand-in for xUtils3 (org.xutils): a small working replacement written for this project from
// its callers. Fills the @ViewInject fields of an activity by reflection.
package org.xutils.view;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewInjector {

    /**
     * Sets each @ViewInject field of the activity's own classes (up to the first android.* or
     * java.* superclass) to the view with that id. Before setContentView nothing is found, so
     * nothing is set; fields whose view is missing keep their value.
     */
    public void inject(Activity activity) {
        if (activity.getWindow() == null || activity.getWindow().peekDecorView() == null) {
            return; // no content yet; looking would make the window's decor too early
        }
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
