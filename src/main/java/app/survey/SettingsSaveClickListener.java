package app.survey;

import cl.catastropoc.RecordStore;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

import app.prefs.UserPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Save button handler for the server and account settings dialog. It always saves email and code.
 * When the server field was edited, it also updates the server address and token. It then builds a
 * status message and either recreates the activity, if the saved user changed, or shows the
 * message and refreshes the login panel.
 */
public final class SettingsSaveClickListener implements DialogInterface.OnClickListener {
    public final boolean serverUnchanged;
    public final TextInputEditText serverField;
    public final MainActivity activity;
    public final TextInputEditText tokenField;
    public final TextInputEditText emailField;
    public final TextInputEditText codeField;

    public SettingsSaveClickListener(boolean serverUnchanged, TextInputEditText serverField, MainActivity activity, TextInputEditText tokenField, TextInputEditText emailField, TextInputEditText codeField) {
        this.serverUnchanged = serverUnchanged;
        this.serverField = serverField;
        this.activity = activity;
        this.tokenField = tokenField;
        this.emailField = emailField;
        this.codeField = codeField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TextInputEditText emailField = this.emailField;
        TextInputEditText codeField = this.codeField;
        MainActivity activity = this.activity;
        // Email and code are saved before any server change, whether or not the server was edited.
        MainActivity.saveServerSettings(activity, emailField, codeField);
        if (!this.serverUnchanged) {
            String server = StringsKt.trim(String.valueOf(this.serverField.getText())).toString();
            // Blank input leaves the stored server address untouched.
            if (server.length() <= 0) {
                server = null;
            }
            if (server != null) {
                // A new address resets the last sync time to 0 and empties the token.
                activity.setServerUrl(server);
                activity.setLastSyncTime(0L);
                activity.setToken("");
            }
            String token = StringsKt.trim(String.valueOf(this.tokenField.getText())).toString();
            // This runs whenever the server field was edited, so the stored token ends up as the
            // trimmed token field text, even when that text is empty.
            activity.setToken(token);
        }
        // The message reports success only when both the address and the token are non-blank.
        // Otherwise needsAddressOrToken picks which missing-setting message is shown.
        String message = !StringsKt.isBlank(activity.getServerUrl()) && !StringsKt.isBlank(activity.getDeviceToken()) ? "Servidor configurado" : (activity.needsAddressOrToken() ? "Configuración guardada · falta la dirección o el token" : "Configuración guardada · falta el token");
        SharedPreferences prefs = activity.getPrefs();
        P2.h.d("<get-prefs>(...)", prefs);
        long currentUserId = UserPrefs.savedUserId(prefs);
        RecordStore store = activity.store;
        if (store == null) {
            P2.h.j("store");
            throw null;
        }
        // A different saved user id means the store belongs to another account. The message goes
        // into the aviso intent extra and the activity restarts instead of updating in place.
        if (currentUserId != store.userId) {
            activity.getIntent().putExtra("aviso", message);
            activity.recreate();
            return;
        }
        MainActivity.showMessage(activity, message);
        activity.updateLoginPanel("Ingresa con tu correo. Te enviaremos un código para confirmar que eres tú.");
        activity.requestSummaryUpdate();
    }
}
