/*
 * Declares an empty abstract base type that implements the Kotlin Function marker interface.
 */
package app.survey;

import kotlin.Function;

public abstract class BaseMapItem implements Function {
    
}
