/*
 * Carries up to five untyped values and, when run, does one of seven jobs picked by kind, casting
 * each field to the type that job expects. The image and text jobs compare a path with a shared
 * Ref holder before touching a view, so results that arrive after the user moved on are dropped.
 * The photo-date job builds a caption and then posts a new kind 4 instance to MainThread.handler,
 * chaining two jobs of this same class.
 */
package app.core;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cl.catastropoc.MainActivity;

import androidx.exifinterface.media.ExifInterface;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import app.survey.AppException;
import cl.catastropoc.RecordStore;
import app.survey.GnssCallback;
import app.survey.MainThread;
import app.survey.NoOpLocationListener;
import app.survey.PhotoChoiceListener;
import app.survey.PhotoUtil;
import app.survey.PlatformCompat;
import app.survey.ResultHolder;
import app.survey.TimedEntry;
import app.survey.UserSession;
import app.survey.UtmSearchBench;
import app.survey.ZoomImageView;
import app.binding.DetailContentBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/** Runnable de hasta cinco datos, cuya acción elige {@code kind}. */
public final class TaskRunnable implements Runnable {

    /**
     * Qué hace {@code run()}:
     * <ul>
     *   <li>aplica el estilo de las barras de estado y de navegación;</li>
     *   <li>empieza a escuchar la localización y las mediciones GNSS en bruto;</li>
     *   <li>procesa el resultado del ingreso;</li>
     *   <li>vuelca la imagen en el panel de detalle, si aún muestra la misma ruta;</li>
     *   <li>pone el texto en el resumen, si la posición aún apunta al mismo archivo;</li>
     *   <li>pone la imagen en la casilla, si la posición aún apunta al mismo archivo;</li>
     *   <li>lee la fecha de una foto y publica su texto en el hilo principal.</li>
     * </ul>
     */
    public final int kind;

    /**
     * What each field holds depends on kind. For kind 0, first is the SystemBarStyler, second and
     * third are the status and navigation styles, fourth is the activity and fifth is the view.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fifth;
    public final Object fourth;

    /** Vuelca una imagen cargada en el panel de detalle. */
    public TaskRunnable(Ref.ObjectRef expected, String path, DetailContentBinding binding, Bitmap bitmap, MainActivity activity) {
        // Kind 3: the bitmap goes to fifth and the activity to fourth, matching the casts in
        // run().
        this.kind = 3;
        this.first = expected;
        this.second = path;
        this.third = binding;
        this.fifth = bitmap;
        this.fourth = activity;
    }

    /**
     * Generic form with kind last. A kind with no case of its own falls to the photo-date branch.
     */
    public TaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /** Procesa el resultado del ingreso. */
    public TaskRunnable(Object result, ArrayList buttonIds, MainActivity activity, TextInputEditText input, Ref.ObjectRef holder) {
        // Kind 2: the input field is stored in third and the activity in fourth, although the
        // parameters come in the other order.
        this.kind = 2;
        this.first = result;
        this.second = buttonIds;
        this.fourth = activity;
        this.third = input;
        this.fifth = holder;
    }

    @Override public void run() {
        // Kinds 0 to 5 have their own cases, and every other value runs the default photo-date
        // job.
        switch (kind) {
            case 0: {
                // Cada estilo decide con los recursos de la vista si está en modo oscuro.
                Window window = ((MainActivity) fourth).getWindow();
                SystemBarStyle statusBarStyle = (SystemBarStyle) second;
                Function1 detectStatus = statusBarStyle.detectDarkMode;
                View view = (View) fifth;
                Resources resources = view.getResources();
                // detectDarkMode must return a non-null Boolean, because unboxing a null result
                // would throw NullPointerException.
                boolean statusDark = (Boolean) detectStatus.invoke(resources);
                SystemBarStyle navigationBarStyle = (SystemBarStyle) third;
                Function1 detectNavigation = navigationBarStyle.detectDarkMode;
                Resources resources2 = view.getResources();
                boolean navigationDark = (Boolean) detectNavigation.invoke(resources2);
                ((SystemBarStyler) first).applySystemBarStyle(statusBarStyle, navigationBarStyle, window, view, statusDark, navigationDark);
                break;
            }
            case 1: {
                // Desde Android 12 las mediciones en bruto se registran con una solicitud.
                LocationManager manager = (LocationManager) first;
                // GPS updates are requested every 1000 ms with a minimum distance of 0 m, so fixes
                // arrive regardless of movement.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, (NoOpLocationListener) second);
                GnssCallback callback = (GnssCallback) fourth;
                // The same executor delivers the GNSS measurement callbacks on both API paths.
                ExecutorService executor = (ExecutorService) third;
                if (Build.VERSION.SDK_INT >= 31) {
                    PlatformCompat.registerGnssCallback(manager, PlatformCompat.enableFullTracking(PlatformCompat.newGnssRequestBuilder()).build(), executor, callback);
                } else {
                    manager.registerGnssMeasurementsCallback(executor, callback);
                }
                ((UtmSearchBench) fifth).log.invoke(
                        "GNSS escuchando mediciones en bruto durante 60 s…");
                break;
            }
            case 2: {
                final ArrayList buttonIds = (ArrayList) second;
                // The task has ended, so the buttons are enabled again. buttonIds is passed on to
                // the unit choice listener.
                MainActivity.setButtonsBusy(buttonIds, false);
                // first is either a ResultHolder or a kotlin Result.Failure. error is derived from
                // it and, when non-null, is used only for the message below.
                Throwable error = A2.h.a(first);
                MainActivity activity = (MainActivity) fourth;
                if (error != null) {
                    // Muestra el mensaje propio de la app o, si no lo hay, el de la excepción.
                    AppException appError = error instanceof AppException ? (AppException) error : null;
                    String message;
                    if (appError == null || (message = appError.detail) == null) {
                        // Example: an AppException with a null detail and no message falls through
                        // to its simple class name, AppException.
                        message = error.getMessage();
                        if (message == null) {
                            message = error.getClass().getSimpleName();
                        }
                    }
                    MainActivity.showMessage(activity, message);
                }

                // A failure stops here after its message; only a successful value is cast to
                // ResultHolder.
                if (!(first instanceof Result.Failure)) {
                    ResultHolder result = (ResultHolder) first;
                    UserSession session2 = result.key;
                    if (session2 == null) {
                        // Sin sesión elegida: se pide la unidad entre las disponibles.
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle("¿En qué unidad vas a trabajar?");
                        Object units = result.value;
                        // Presized with the list's size when units is a Collection, otherwise 10.
                        ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) units, 10));
                        for (Object item : (Iterable) units) {
                            TimedEntry unit = (TimedEntry) item;
                            String href;
                            // Known role names get a display label and any other name is shown
                            // unchanged. For example, id 7 with name supervisor becomes "7 ·
                            // Supervisor".
                            switch (unit.name) {
                                case "catastrador": href = "Catastrador"; break;
                                case "supervisor":  href = "Supervisor"; break;
                                case "admin":       href = "Administrador"; break;
                                case "visitante":   href = "Visitante"; break;
                                case "consulta":    href = "Consulta"; break;
                                case "configuracion":   href = "Configuración"; break;
                                default:            href = unit.name;
                            }
                            labels.add(unit.id + " · " + href);
                        }
                        CharSequence[] items = labels.toArray(new String[0]);
                        // The choice listener receives the same result, input, activity, button
                        // ids and holder, so it can act on the chosen index with this same state.
                        DialogInterface.OnClickListener choice = new PhotoChoiceListener(result, (TextInputEditText) third,
                                                activity, buttonIds,
                                                (Ref.ObjectRef) fifth);
                        builder.setItems(items, choice);
                        // A null listener means the negative button only dismisses the dialog. Its
                        // label comes from a string resource id.
                        builder.setNegativeButton(2131689499, null);
                        builder.show();
                    } else {
                        // A chosen session is copied into the activity: token, operator, role,
                        // user id and unit name.
                        activity.setToken(session2.token);
                        activity.setOperatorName(session2.operatorId);
                        String role = session2.role;
                        activity.setRole(role);
                        String email = (String) session2.email;
                        // The email is written under two keys with separate edits. apply() saves
                        // asynchronously and reports no failure.
                        activity.getPrefs().edit()
                                .putString("userEmail", email).apply();
                        activity.getPrefs().edit()
                                .putString("lastEmail", email).apply();
                        long userId = session2.userId;
                        activity.setUserId(userId);
                        String unitName = (String) session2.unitName;
                        activity.setUnitName(unitName);

                        /* Si cambió el usuario se recrea la pantalla con el aviso; si no, el aviso
                           se muestra aquí mismo. */
                        String notice = "Ingresaste como " + role + " en " + unitName;
                        RecordStore store = activity.store;
                        if (userId != store.userId) {
                            // recreate() keeps the activity's intent, so the notice put under
                            // "aviso" is still there after the restart.
                            activity.getIntent().putExtra("aviso", notice);
                            activity.recreate();
                        } else {
                            MainActivity.showMessage(activity, notice);
                            // Otherwise the login panel text is reset and a summary update is
                            // requested without recreating the activity.
                            activity.updateLoginPanel(
                                    "Ingresa con tu correo." + " Te enviaremos un código para confirmar que" + " eres tú.");
                            activity.requestSummaryUpdate();
                        }
                    }
                }
                break;
            }
            case 3: {
                // Solo si el panel aún espera la misma ruta.
                if (Intrinsics.areEqual(((Ref.ObjectRef) first).element, (String) second)) {
                    DetailContentBinding binding = (DetailContentBinding) third;
                    Bitmap bitmap = (Bitmap) fifth;
                    // The bitmap is set even when it is null, which clears the image. A null
                    // bitmap then shows the notice instead of hiding the loading view.
                    binding.image.setImageBitmap(bitmap);
                    if (bitmap != null) {
                        binding.loading.setVisibility(View.GONE);
                    } else {
                        MainActivity.mostrarAviso(binding, true);
                    }
                }
                break;
            }
            case 4: {
                // La posición puede haber cambiado mientras se leía el resumen.
                int position = ((Ref.IntRef) second).element;
                // getOrNull gives null for an out-of-range position, so a list that shrank skips
                // the update instead of throwing. For example, a list of size 3 with position 5
                // compares null with the path.
                if (Intrinsics.areEqual(CollectionsKt.getOrNull((ArrayList) first, position), (String) third)) {
                    ((TextView) fourth).setText((String) fifth);
                }
                break;
            }
            case 5: {
                int position = ((Ref.IntRef) second).element;
                // Same guard as kind 4, but the result here is a bitmap for the zoom view.
                if (Intrinsics.areEqual(CollectionsKt.getOrNull((ArrayList) first, position), (String) third)) {
                    ((ZoomImageView) fourth).setImageBitmap((Bitmap) fifth);
                }
                break;
            }
            default: {
                /* Fecha de la foto: primero la caché, luego el EXIF y por último la fecha de
                   modificación del archivo. */
                Function1 refs = (Function1) first;
                String currentPath = (String) second;
                // The cached lookup comes first. A null result means there is no cached time, so
                // the file is read.
                Long moment = (Long) refs.invoke(currentPath);
                if (moment == null) {
                    Locale locale = PhotoUtil.locale;
                    Object parsed;
                    try {
                        // EXIF DateTimeOriginal is parsed with the pattern yyyy:MM:dd HH:mm:ss in
                        // Locale.US, so parsing does not depend on the device locale.
                        String original = new ExifInterface(currentPath).getAttribute("DateTimeOriginal");
                        if (original != null) {
                            Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(original);
                            if (date != null) {
                                parsed = date.getTime();
                            } else {
                                parsed = null;
                            }
                        } else {
                            parsed = null;
                        }
                    } catch (Throwable e) {
                        // Any failure while reading or parsing the EXIF data becomes a
                        // Result.Failure, which the next line turns into null so the file time is
                        // tried.
                        parsed = ResultKt.createFailure(e);
                    }
                    moment = (Long) (parsed instanceof Result.Failure ? null : parsed);
                    if (moment == null) {
                        long lastModified = new File(currentPath).lastModified();
                        moment = lastModified;
                        // File.lastModified returns 0 when the file is missing or cannot be read,
                        // so 0 or less counts as no date.
                        if (lastModified <= 0L) {
                            moment = null;
                        }
                    }
                }
                // With no date from any source the caption is empty, and that empty text is still
                // posted.
                String caption = "";
                if (moment != null) {
                    caption = "Tomada el ".concat(PhotoUtil.formatDateTime(moment.longValue()));
                }
                final String currentPath2 = currentPath;
                final String capturedDate = caption;
                Handler handler = MainThread.handler;
                // The caption is applied by a new kind 4 task posted to MainThread.handler, so it
                // lands only if the position still points to this path.
                handler.post(
                        new TaskRunnable(
                                (ArrayList) third,
                                (Ref.IntRef) fourth,
                                currentPath2,
                                (TextView) fifth,
                                capturedDate,
                                4));
            }
        }
    }

}
