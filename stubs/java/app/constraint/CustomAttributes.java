/*
 * Stand-in for constraintlayout's ConstraintAttribute under the name that the library branches of app/support/MultiTypeHolder use:
 * parse = parse(context, parser, custom). No behaviour.
 */
package app.constraint;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

public final class CustomAttributes {
    public static void parse(Context context, XmlPullParser parser, Object custom) {
    }
}
