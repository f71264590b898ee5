/*
 * Exposes a static facade for posting events to a shared bus and for registering and unregistering
 * subscribers on it. register first looks for a cached list of subscriber methods keyed by the
 * subscriber's class. If none is cached, it builds the list with a helper state object, stores it
 * in that cache and then attaches each method to the bus while holding the bus's lock. Each of the
 * three entry points catches every Throwable and keeps only its text in a throwaway array, so
 * callers never see a failure.
 */
package com.getui.gtc;

import com.getui.gtc.event.eventbus.a.a;
import com.getui.gtc.event.eventbus.a.b;
import com.getui.gtc.event.eventbus.c;
import com.getui.gtc.event.eventbus.g;
import com.getui.gtc.event.eventbus.l;
import com.getui.gtc.event.eventbus.m;

import java.util.Iterator;
import java.util.List;

public class GtcEventBus {

    /**
     * Hands the event to the shared bus instance returned by c.a(); any exception from delivery
     * stops here instead of reaching the poster.
     */
    public static void postEvent(Object event) {
        try {
            c.a().b(event);
        } catch (Throwable t) {
            (new String[1])[0] = t.toString();
        }
    }

    public static void register(Object subscriber) {
        try {
            c eventBus = c.a();
            Class<?> cls = subscriber.getClass();
            m subscriberMethodFinder = eventBus.c;
            // The cache is consulted first, so a class only goes through the method search the
            // first time any of its instances registers.
            List<l> subscriberMethods = m.a.get(cls);
            if (subscriberMethods == null) {
                m.a findState;
                // The flag on the finder picks the branch: when set, every step uses the finder's
                // b(findState) search; otherwise index info is tried first.
                if (subscriberMethodFinder.c) {
                    findState = m.a();
                    findState.a(cls);
                    // The loop runs while findState.f is non-null, and findState.a() at the end of
                    // each pass moves it on, so leaving out that call would never end the loop.
                    while (findState.f != null) {
                        subscriberMethodFinder.b(findState);
                        findState.a();
                    }
                } else {
                    findState = m.a();
                    findState.a(cls);
                    while (findState.f != null) {
                        a info;
                        // Earlier index info is reused only when it matches the current
                        // findState.f; otherwise each index source is asked in turn, and the first
                        // non-null answer wins.
                        if (findState.h == null || (info = findState.h.c()) == null || findState.f != info.a()) {
                            info = null;
                            if (subscriberMethodFinder.b != null) {
                                Iterator it = subscriberMethodFinder.b.iterator();
                                while (it.hasNext()) {
                                    info = ((b) it.next()).a();
                                    if (info != null) {
                                        break;
                                    }
                                }
                            }
                        }
                        findState.h = info;
                        if (findState.h != null) {
                            l[] methods = findState.h.b();
                            for (l subscriberMethod : methods) {
                                // A method from the index is added only if findState.a(...)
                                // accepts its two fields, so rejected entries never reach the
                                // result list.
                                if (findState.a(subscriberMethod.a, subscriberMethod.c)) {
                                    findState.a.add(subscriberMethod);
                                }
                            }
                        } else {
                            // no index info available, fall back to reflection
                            subscriberMethodFinder.b(findState);
                        }
                        findState.a();
                    }
                }
                List<l> foundMethods = m.a(findState);
                // A class with no found methods raises g; the catch below swallows it, so such a
                // subscriber is silently not registered and nothing is cached for it.
                if (foundMethods.isEmpty()) {
                    throw new g("Subscriber " + cls + " and its super classes have no public methods with the @Subscribe annotation");
                }
                m.a.put(cls, foundMethods);
                subscriberMethods = foundMethods;
            }
            // Holding the bus's lock while adding all methods keeps one subscriber's methods from
            // being interleaved with another thread's changes to the bus.
            synchronized (eventBus) {
                for (l subscriberMethod : subscriberMethods) {
                    eventBus.a(subscriber, subscriberMethod);
                }
            }
        } catch (Throwable t) {
            (new String[1])[0] = t.toString();
        }
    }

    public static void unregister(Object subscriber) {
        try {
            c.a().a(subscriber);
        } catch (Throwable t) {
            (new String[1])[0] = t.toString();
        }
    }
}
