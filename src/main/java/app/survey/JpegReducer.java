package app.survey;

/**
 * The receiver that VisitSync binds its photo reducer to (JpegReducer::reducedJpeg); the JPEG
 * itself is app.capture.RequestDispatcher's last branch (at most 2048 px, JPEG quality 85).
 */
public final class JpegReducer {
}
