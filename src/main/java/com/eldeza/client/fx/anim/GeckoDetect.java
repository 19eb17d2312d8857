package com.eldeza.client.fx.anim;

/**
 * Detects GeckoLib-animatable entity classes by reflection only, so it stays inert
 * when GeckoLib is absent.
 */
public final class GeckoDetect {
    private static final String GEO_PACKAGE = "software.bernie.geckolib.";

    private GeckoDetect() {}

    /** True if the class (or any superclass/interface) is a GeckoLib animatable. */
    public static boolean isGeckoAnimatable(Class<?> cls) {
        // Walks superclasses up to, but not including, Object. Each level's interfaces are checked
        // in turn.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            if (implementsGeo(c)) return true;
        }
        return false;
    }

    private static boolean implementsGeo(Class<?> c) {
        for (Class<?> i : c.getInterfaces()) {
            // Matching is by package-name prefix and recurses into superinterfaces. An indirectly
            // inherited GeckoLib interface therefore counts, and no GeckoLib class has to be
            // loaded.
            if (i.getName().startsWith(GEO_PACKAGE) || implementsGeo(i)) return true;
        }
        return false;
    }

    /** Diagnostic: is the GeckoLib event class loadable at all? */
    public static boolean present() {
        try {
            // initialize=false loads the class without running its static initializers.
            Class.forName("software.bernie.geckolib.event.GeoRenderEvent", false,
                GeckoDetect.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
