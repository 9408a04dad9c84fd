package cl.catastropoc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.ActivityMainBinding;
import app.survey.StoreFactory;
import app.survey.TouchTimestampListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main screen: the map host, the main buttons and the bottom sheet with the login panel and
 * the progress texts. Opens the store of the signed-in user's unit.
 */
public class MainActivity extends AppCompatActivity {
    // The tree reads the companion under these five names (as StoreFactory, AppLog or
    // MainActivityCompanion); the reads have no effect.
    public static final StoreFactory Companion = StoreFactory.FACTORY;
    public static final StoreFactory defaultMode = Companion;
    public static final StoreFactory companion = Companion;
    public static final StoreFactory appLog = Companion;
    public static final StoreFactory log = Companion;

    public static final String LOGGED_OUT_HINT = "Ingresa con tu correo. Te enviaremos un código para confirmar que eres tú.";

    public SharedPreferences prefs;
    public ActivityMainBinding binding;
    public RecordStore store;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = mainHandler;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Time of the latest touch on the map (SystemClock.elapsedRealtime, milliseconds).
    public long lastFixNanos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = getSharedPreferences("catastro", 0);
        this.binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        BottomSheetBehavior.from(this.binding.bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
        this.binding.root.setOnTouchListener(new TouchTimestampListener(this, 0));
        // Each signed-in user has the database of the unit chosen at login.
        this.store = new RecordStore(this, this.prefs.getLong("userId", 0L));
        if (getUserEmail().isEmpty()) {
            updateLoginPanel(LOGGED_OUT_HINT);
        }
        String notice = getIntent().getStringExtra("aviso");
        if (notice != null) {
            showMessage(this, notice);
        }
    }

    @Override
    protected void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    public static void showMessage(MainActivity activity, String text) {
        Snackbar.make(activity.binding.coordinator, text, Snackbar.LENGTH_LONG).show();
    }

    public final String getUserEmail() {
        return this.prefs.getString("userEmail", "");
    }

    /** Shows the login panel with the given hint, the e-mail step first. */
    public final void updateLoginPanel(String text) {
        this.binding.loginHint.setText(text);
        this.binding.emailField.setText(this.prefs.getString("lastEmail", ""));
        this.binding.requestLayout.setVisibility(View.VISIBLE);
        this.binding.codeLayout.setVisibility(View.GONE);
        this.binding.loginPanel.setVisibility(View.VISIBLE);
        BottomSheetBehavior.from(this.binding.bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
