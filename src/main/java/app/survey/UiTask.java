/*
 * Runs one of four steps, chosen by kind, reusing the generic fields first to fourth, extra,
 * items, container and view with a different meaning per constructor. Two steps chain into the
 * others. Kind 1 requests a login code and posts a kind 0 task with the outcome to the activity's
 * main handler. Kind 3 loads rows through a mapper and posts a kind 2 task to MainThread.handler.
 * Any Throwable in either work step is caught and passed on as a Result failure or a null row
 * list, so the follow-up task is posted in every case.
 */
package app.survey;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UiTask implements Runnable {
    /**
     * 0 shows the login-code result, 1 requests the code, 2 fills in the rows and 3 loads them;
     * any other value also takes the loading path.
     */
    public final int kind;
    public final Object first, second, third, fourth, extra;
    public final LinearLayout container;
    public final View view;
    public final ArrayList items;

    /**
     * Kind 3: first is the mapper, second the key, fourth the shared index, third the label, view
     * the scroll view and extra the context.
     */
    public UiTask(Function1 mapper, String key, ArrayList items, Ref.IntRef index, LinearLayout container, TextView label, LimitedScrollView scrollView, Context context) {
        this.kind = 3;
        this.first = mapper;
        this.second = key;
        this.items = items;
        this.fourth = index;
        this.container = container;
        this.third = label;
        this.view = scrollView;
        this.extra = context;
    }

    /**
     * Kind 1: first holds the ApiClient and second the activity, and third is the destination ref
     * read when the request is made.
     */
    public UiTask(MainActivity mainActivity, ApiClient apiClient, Ref.ObjectRef destination, ArrayList buttons, TextInputLayout textInputLayout, TextInputEditText textInputEditText, LinearLayout requestLayout, LinearLayout codeLayout) {
        this.kind = 1;
        this.second = mainActivity;
        this.first = apiClient;
        this.third = destination;
        this.items = buttons;
        this.fourth = textInputLayout;
        this.view = textInputEditText;
        this.container = requestLayout;
        this.extra = codeLayout;
    }

    /**
     * Kind 0: first is Unit on success, or a Result.Failure built by kind 1.
     */
    public UiTask(Object first, ArrayList buttons, MainActivity mainActivity, TextInputLayout textInputLayout, Ref.ObjectRef destination, TextInputEditText textInputEditText, LinearLayout requestLayout, LinearLayout codeLayout) {
        this.kind = 0;
        this.first = first;
        this.items = buttons;
        this.second = mainActivity;
        this.fourth = textInputLayout;
        this.third = destination;
        this.view = textInputEditText;
        this.container = requestLayout;
        this.extra = codeLayout;
    }

    /**
     * Kind 2: first is the index and fourth the loaded rows, which are null after a failed load.
     */
    public UiTask(ArrayList items, Ref.IntRef index, String key, List rows, LinearLayout container, TextView label, LimitedScrollView scrollView, Context context) {
        this.kind = 2;
        this.items = items;
        this.first = index;
        this.second = key;
        this.fourth = rows;
        this.container = container;
        this.third = label;
        this.view = scrollView;
        this.extra = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list;
        switch (this.kind) {
            case 0:
                // The buttons are re-enabled before anything else, on success and on failure
                // alike.
                MainActivity.setButtonsBusy(this.items, false);
                Throwable error = A2.h.a(this.first);
                if (error != null) {
                    MainActivity mainActivity = (MainActivity) this.second;
                    AppException appException = error instanceof AppException ? (AppException) error : null;
                    // The shown text falls back from AppException.detail to getMessage and then to
                    // the class's simple name; for example, an IOException without a message shows
                    // "IOException".
                    String text = appException != null ? appException.detail : null;
                    if (text == null) {
                        String message = error.getMessage();
                        if (message == null) {
                            message = error.getClass().getSimpleName();
                        }
                        text = message;
                    }
                    MainActivity.showMessage(mainActivity, text);
                }
                // On success, the helper text names the destination and says the code expires in
                // 10 minutes. The code field is then cleared, the request layout hidden (8 is
                // View.GONE) and the code layout shown (0 is View.VISIBLE).
                if (!(this.first instanceof Result.Failure)) {
                    Unit unit = (Unit) this.first;
                    String helperText = "Lo enviamos a " + ((Ref.ObjectRef) this.third).element + ". Vence en 10 minutos.";
                    ((TextInputLayout) this.fourth).setHelperText(helperText);
                    ((TextInputEditText) this.view).setText("");
                    this.container.setVisibility(8);
                    ((LinearLayout) this.extra).setVisibility(0);
                    break;
                }
                break;
            case 1:
                ApiClient apiClient = (ApiClient) this.first;
                Ref.ObjectRef destination = (Ref.ObjectRef) this.third;
                Object result;
                try {
                    // Any Throwable from the request becomes a Result.Failure, so the kind 0
                    // follow-up is posted even when the call fails.
                    apiClient.requestLoginCode((String) destination.element);
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                MainActivity activity = (MainActivity) this.second;
                activity.mainHandler.post(new UiTask(result, this.items, activity, (TextInputLayout) this.fourth, destination, (TextInputEditText) this.view, this.container, (LinearLayout) this.extra));
                break;
            case 2:
                int index = ((Ref.IntRef) this.first).element;
                ArrayList keys = this.items;
                // Rows are applied only while the shared index still points at this key. getOrNull
                // gives null for an out-of-range index, so a stale or mismatched load is dropped
                // without touching any view.
                if (Intrinsics.areEqual(CollectionsKt.getOrNull(keys, index), (String) this.second)) {
                    this.container.removeAllViews();
                    List rows = (List) this.fourth;
                    if (rows == null) {
                        list = EmptyList.INSTANCE;
                    } else {
                        list = rows;
                    }
                    // The date label is hidden when the rows already contain a "Fecha" entry.
                    boolean hasDate = false;
                    TextView label = (TextView) this.third;
                    if (!list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (Intrinsics.areEqual(((Pair) iterator.next()).getFirst(), "Fecha")) {
                                hasDate = true;
                                break;
                            }
                        }
                    }
                    label.setVisibility(hasDate ? 8 : 0);
                    ((LimitedScrollView) this.view).setVisibility((rows == null || rows.isEmpty()) ? 8 : 0);
                    if (rows != null) {
                        Iterator rowIterator = rows.iterator();
                        while (rowIterator.hasNext()) {
                            Pair row = (Pair) rowIterator.next();
                            Context context = (Context) this.extra;
                            LinearLayout linearLayout = new LinearLayout(context);
                            // Each row is a horizontal LinearLayout with 4 dp of top and bottom
                            // padding. It holds a name cell 104 dp wide and a value cell that
                            // takes the remaining width through weight 1; -2 is WRAP_CONTENT for
                            // the height.
                            linearLayout.setOrientation(0);
                            linearLayout.setPadding(0, PhotoUtil.dpToPx(context, 4), 0, PhotoUtil.dpToPx(context, 4));
                            TextView nameView = new TextView(context);
                            nameView.setText((String) row.getFirst());
                            nameView.setTextAppearance(2131755616);
                            nameView.setTextColor(-1275068417);
                            linearLayout.addView(nameView, new LinearLayout.LayoutParams(PhotoUtil.dpToPx(context, 104), -2));
                            TextView valueView = new TextView(context);
                            valueView.setText((String) row.getSecond());
                            valueView.setTextAppearance(2131755616);
                            valueView.setTextColor(-1);
                            linearLayout.addView(valueView, new LinearLayout.LayoutParams(0, -2, 1.0f));
                            this.container.addView(linearLayout);
                        }
                        break;
                    }
                }
                break;
            default:
                Function1 mapper = (Function1) this.first;
                String key = (String) this.second;
                Object loaded;
                try {
                    // A throwing mapper gives a Result.Failure, which becomes null rows below, so
                    // the kind 2 step hides the scroll view instead of failing.
                    loaded = (List) mapper.invoke(key);
                } catch (Throwable e) {
                    loaded = ResultKt.createFailure(e);
                }
                List loadedRows = (List) (loaded instanceof Result.Failure ? null : loaded);
                // The follow-up carries the same items, index and views, so its stale-key check
                // compares against the index as it stands when it runs.
                MainThread.handler.post(new UiTask(this.items, (Ref.IntRef) this.fourth, key, loadedRows, this.container, (TextView) this.third, (LimitedScrollView) this.view, (Context) this.extra));
                break;
        }
    }
}
