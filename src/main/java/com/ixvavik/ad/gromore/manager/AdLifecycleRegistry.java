package com.ixvavik.ad.gromore.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the ad managers that hold SDK resources so that {@link #destroyAll()}
 * can release all of them at once.
 */
public final class AdLifecycleRegistry {

    /**
     * Insertion order is kept, so destroyAll destroys managers in registration order. Registering
     * the same manager twice keeps one entry.
     */
    private static final Set<DestroyableAdManager> REGISTRY =
            Collections.synchronizedSet(new LinkedHashSet<DestroyableAdManager>());

    private AdLifecycleRegistry() {
        // no instances
    }

    /** Destroys every registered ad manager. Safe to call multiple times. */
    public static void destroyAll() {
        List<DestroyableAdManager> snapshot;
        // Copy and clear under the set's own lock, then destroy outside it, so a destoryAd that
        // calls unregister cannot change the set mid-iteration.
        synchronized (REGISTRY) {
            snapshot = new ArrayList<>(REGISTRY);
            REGISTRY.clear();
        }
        for (DestroyableAdManager manager : snapshot) {
            try {
                manager.destoryAd();
            } catch (Throwable ignored) {
                // continue cleaning up other managers even if one throws
            }
        }
    }

    /** Register a manager so it can be destroyed via {@link #destroyAll()}. */
    public static void register(DestroyableAdManager manager) {
        if (manager != null) {
            REGISTRY.add(manager);
        }
    }

    /** Remove a manager from the registry. */
    public static void unregister(DestroyableAdManager manager) {
        if (manager != null) {
            REGISTRY.remove(manager);
        }
    }
}
