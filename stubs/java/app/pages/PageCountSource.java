/*
 * Stand-in for the unidentified library object that the library fragment
 * app/pages/PageLoadAction.kt reads its page count from. Only the members the code uses.
 */
package app.pages;

public class PageCountSource {
    public Counter counter;

    public interface Counter {
        int count();
    }
}
