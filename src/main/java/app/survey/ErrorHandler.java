package app.survey;

/** Receives an error as a bound function (RequestDispatcher 3). */
public interface ErrorHandler {
    void onError(Exception e);
}
