/*
 * Stand-in for the GRIN show engine: the animation engine. Its first start runs the context's
 * animationInitialize and then animationFinishInitialization on the engine's own thread; later
 * starts resume it after a pause. Destroying it destroys its clients. Nothing is drawn.
 */
package com.hdcookbook.grin.animator;

import java.awt.Container;
import java.awt.Rectangle;

import com.hdcookbook.grin.util.Debug;

public abstract class AnimationEngine {
    private AnimationContext context;
    private AnimationClient[] clients = new AnimationClient[0];
    private Thread thread;
    private boolean paused;
    private boolean destroyed;
    private boolean initialized;

    public synchronized void initialize(AnimationContext context) {
        this.context = context;
    }

    public synchronized void start() {
        paused = false;
        if (thread == null) {
            thread = new Thread(new Runnable() {
                public void run() {
                    runInitialization();
                }
            }, "animation");
            thread.setDaemon(true);
            thread.start();
        } else {
            Debug.println("AnimationEngine started");
        }
    }

    private void runInitialization() {
        try {
            context.animationInitialize();
            if (!isDestroyed()) context.animationFinishInitialization();
        } catch (RuntimeException e) {
            Debug.println("AnimationEngine stopped: " + e);
        } finally {
            synchronized (this) {
                initialized = true;
                notifyAll();
            }
        }
    }

    /** Waits until the initialisation that the first start runs has ended. */
    public synchronized void waitForInitialization() throws InterruptedException {
        while (!initialized) wait();
    }

    public synchronized void pause() {
        paused = true;
        Debug.println("AnimationEngine paused");
    }

    public void destroy() {
        AnimationClient[] toDestroy;
        synchronized (this) {
            if (destroyed) return;
            destroyed = true;
            toDestroy = clients;
        }
        Debug.println("AnimationEngine destroyed");
        for (int i = 0; i < toDestroy.length; i++) {
            toDestroy[i].destroy();
        }
    }

    private synchronized boolean isDestroyed() {
        return destroyed;
    }

    /** Ends the initialisation with an exception once the engine is destroyed. */
    public void checkDestroy() {
        if (isDestroyed()) throw new IllegalStateException("animation engine destroyed");
    }

    public synchronized void initClients(AnimationClient[] clients) {
        this.clients = (AnimationClient[]) clients.clone();
    }

    public void initContainer(Container container, Rectangle bounds) {
        Debug.println("AnimationEngine draws in " + bounds);
    }
}
