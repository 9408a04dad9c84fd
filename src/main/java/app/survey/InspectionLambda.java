package app.survey;

import kotlin.jvm.functions.Function1;

/** START_TIME: a visit's start time (milliseconds) as "dd-MM-yyyy HH:mm"; hands on to DateTimeFormatFunction. */
public final class InspectionLambda implements Function1 {
    public static final InspectionLambda START_TIME = new InspectionLambda();

    @Override
    public Object invoke(Object millis) {
        return DateTimeFormatFunction.INSTANCE.invoke(millis);
    }
}
