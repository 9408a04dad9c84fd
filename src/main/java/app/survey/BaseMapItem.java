package app.survey;

import core.FunctionType;

/**
 * Declares no members of its own; subclasses inherit only FunctionType.
 */
public abstract class BaseMapItem implements FunctionType {
    
}
