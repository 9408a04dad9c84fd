/*
 * Stand-in for an unidentified library function under the name the code uses (app.pages.O_2), which
 * app/survey/CaptureResultAction.java (mode 1, library code) calls: a(n, list, map, list2, list3).
 */
package app.pages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface O_2 {
    Object a(N n, ArrayList list, LinkedHashMap map, List list2, ArrayList list3);
}
