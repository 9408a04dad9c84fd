package app.survey;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current item, null until set, and a list of queued items that starts empty.
 */
public final class PhotoQueue {

    public A2.h current = null;
    public final List items = new ArrayList();
    // The same queue, as DispatchTask 6 names it.
    public final List photos = items;
}
