/*
 * Defers a call to MainActivity.submitForm as a Kotlin Function0 holding the form's views, its
 * item list and a Ref holder. Nothing is read at construction; the captured objects are passed on
 * unchanged when invoke runs. So submitForm sees the views' text and the list's contents as they
 * are at that moment.
 */
package app.survey;

import android.widget.LinearLayout;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class FormSubmitAction implements Function0 {
    public final int taskId;
    /**
     * A Kotlin Ref holder: submitForm receives the holder itself, so a value assigned to its
     * element after construction is still seen.
     */
    public final Ref.ObjectRef callback;
    public final TextInputEditText nameInput;
    public final MainActivity activity;
    public final ArrayList items;
    public final TextInputLayout nameLayout;
    public final TextInputEditText dateInput;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;

    /**
     * taskId comes last in the argument list though it is stored first; callers must pass it in
     * that position.
     */
    public FormSubmitAction(Ref.ObjectRef callback, TextInputEditText nameInput, MainActivity activity, ArrayList items,
                     TextInputLayout nameLayout, TextInputEditText dateInput, LinearLayout leftLayout, LinearLayout rightLayout, int taskId) {
        this.taskId = taskId;
        this.callback = callback;
        this.nameInput = nameInput;
        this.activity = activity;
        this.items = items;
        this.nameLayout = nameLayout;
        this.dateInput = dateInput;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    @Override
    public final Object invoke() {
        // Both branches make the identical submitForm call and return Unit, so taskId does not
        // change the outcome for any value.
        switch (taskId) {
            case 0:
                Ref.ObjectRef refreshCallback = this.callback;
                TextInputEditText textInput = this.nameInput;
                MainActivity mainActivity = this.activity;
                ArrayList folderList = this.items;
                TextInputLayout inputLayout = this.nameLayout;
                TextInputEditText secondaryInput = this.dateInput;
                LinearLayout actionLayout = this.leftLayout;
                LinearLayout lastLayout = this.rightLayout;

                // submitForm is static, so the activity is passed explicitly alongside the views
                // and list.
                MainActivity.submitForm(refreshCallback, textInput, mainActivity, folderList, inputLayout, secondaryInput, actionLayout, lastLayout);
                return Unit.INSTANCE;

            default:
                Ref.ObjectRef refreshCallback2 = this.callback;
                TextInputEditText textInput2 = this.nameInput;
                MainActivity mainActivity2 = this.activity;
                ArrayList folderList2 = this.items;
                TextInputLayout inputLayout2 = this.nameLayout;
                TextInputEditText secondaryInput2 = this.dateInput;
                LinearLayout actionLayout2 = this.leftLayout;
                LinearLayout lastLayout2 = this.rightLayout;

                MainActivity.submitForm(refreshCallback2, textInput2, mainActivity2, folderList2, inputLayout2, secondaryInput2, actionLayout2, lastLayout2);
                return Unit.INSTANCE;
        }
    }
}
