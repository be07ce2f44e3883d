/*
 * Keeps live floating views in a process-wide singleton map keyed by their class. createView
 * instantiates the class by reflection, prepares and attaches it, and stores it. getView and
 * destroyView look a view up by class, and destroyAll destroys every entry.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import org.joor.Reflect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FloatViewManager {

    private static FloatViewManager instance = new FloatViewManager();


    public static FloatViewManager getInstance() {
        return instance;
    }

    private Map<Class<? extends FloatView>, FloatView> views = new HashMap<>();


    /**
     * Needs a public no-argument constructor on viewClass. The view is kept under its class, so
     * getView and destroyView find the latest view of that class.
     */
    public <T extends FloatView> T createView(FloatViewBuilder builder) {
        FloatView floatView = (FloatView) Reflect.onClass(builder.viewClass).create().get();
        // Order matters: initFromConfig supplies the activity, container and window manager that
        // setup and attach use, and setup prepares the layout params that attach adds the window
        // with.
        floatView.initFromConfig(builder);
        floatView.setup();
        floatView.attach();
        views.put(builder.viewClass, floatView);
        return (T) floatView;
    }

    /**
     * Returns null for a class with no live view.
     */
    public FloatLifecycle getView(Class<? extends FloatLifecycle> clazz) {
        return views.get(clazz);
    }

    public void destroyView(Class<? extends FloatLifecycle> clazz) {
        FloatLifecycle floatView = views.get(clazz);
        if(floatView == null) {
            return;
        }
        floatView.destroy();
        views.remove(clazz);
    }

    public void destroyAll() {
        // destroyView removes entries from the map, so the loop runs over a copy.
        for (Map.Entry<Class<? extends FloatView>, FloatView> entry : new HashMap<>(views).entrySet()) {
            destroyView(entry.getKey());
        }
        views.clear();
    }

    /**
     * Forwards lifecycle calls to a weakly held view and does nothing once that view has been
     * collected; getTarget then returns null.
     */
    static class FloatViewProxy implements FloatLifecycle{

        private WeakReference<FloatLifecycle> viewRef;

        public FloatViewProxy(FloatLifecycle floatView) {
            this.viewRef = new WeakReference<FloatLifecycle>(floatView);
        }

        @Override
        public void show() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().show();
            }

        }

        @Override
        public void destroy() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().destroy();
            }
        }

        @Override
        public void hide() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hide();
            }
        }

        public <T extends FloatLifecycle> T getTarget() {
            return (T) viewRef.get();
        }
    }


}
