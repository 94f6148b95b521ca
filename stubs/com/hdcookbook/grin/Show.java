/*
 * Stand-in for the GRIN show engine: the disc's show (menu.grin) is not here, so this show holds
 * any segment and remote-control handler by the name asked for, making it at the first request.
 * It keeps the current segment and tells its director of each activation and of its destruction.
 */
package com.hdcookbook.grin;

import java.util.Hashtable;

import com.hdcookbook.grin.animator.AnimationClient;
import com.hdcookbook.grin.input.RCHandler;
import com.hdcookbook.grin.input.VisualRCHandler;

public class Show implements AnimationClient {
    private final Director director;
    private final Hashtable segments = new Hashtable();
    private final Hashtable handlers = new Hashtable();
    private Segment current;

    public Show(Director director) {
        this.director = director;
    }

    public Director getDirector() {
        return director;
    }

    public synchronized Segment getSegment(String name) {
        Segment segment = (Segment) segments.get(name);
        if (segment == null) {
            segment = new Segment(name);
            segments.put(name, segment);
        }
        return segment;
    }

    public synchronized RCHandler getRCHandler(String name) {
        RCHandler handler = (RCHandler) handlers.get(name);
        if (handler == null) {
            handler = new VisualRCHandler(name);
            handlers.put(name, handler);
        }
        return handler;
    }

    /** The show's features come from its file, which is not here, so none is found. */
    public Feature getFeature(String name) {
        return null;
    }

    public synchronized Segment getCurrentSegment() {
        return current;
    }

    public void activateSegment(Segment segment) {
        Segment previous;
        synchronized (this) {
            previous = current;
            current = segment;
        }
        System.out.println("Segment " + segment.getName() + " activated");
        director.notifySegmentActivated(previous, segment);
    }

    public void syncDisplay() {
    }

    public void handleKeyPressed(int code) {
        System.out.println("Show.handleKeyPressed(" + code + ")");
    }

    public void handleMouseMoved(int x, int y) {
        System.out.println("Show.handleMouseMoved(" + x + ", " + y + ")");
    }

    public void handleMouseClicked(int x, int y) {
        System.out.println("Show.handleMouseClicked(" + x + ", " + y + ")");
    }

    public void destroy() {
        System.out.println("Show destroyed");
        director.notifyDestroyed();
    }
}
