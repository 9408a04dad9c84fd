/*
 * Stand-in for an unidentified library entry (a key and an observable source) through which
 * app/tasks/DispatchRunnable.kt kind 1 (library code: a LiveData observer being added) registers
 * an androidx.lifecycle Observer. Only the members that kind calls; no behaviour.
 */
package app.tasks;

import androidx.lifecycle.Observer;

public class ObservableEntry {
    public Object key() {
        return null;
    }

    public Source data() {
        return null;
    }

    /** The observable source (a LiveData in the library); i adds an observer. */
    public static class Source {
        public void i(Observer<?> observer) {
        }
    }
}
