package app.survey;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

/** Visor de fotos a pantalla completa con zoom, navegación entre las fotos (deslizamiento o botones
 *  anterior/siguiente) y, si el llamador lo permite, descarte de la foto mostrada. */
public final class PhotoViewerDialog {

    /**
     * Each executor has a single thread, so tasks submitted to it run one at a time in submission
     * order. All dialogs share these executors.
     */
    public static final ExecutorService imageExecutor = Executors.newSingleThreadExecutor();

    public static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();

    public static final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so work posted here from the executors runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Previous and next buttons share style and icon. Only the rotation and the content
     * description differ.
     */
    public static final MaterialButton createNavButton(Context context, boolean next) {
        MaterialButton button = new MaterialButton(context, null, com.google.android.material.R.attr.materialIconButtonFilledTonalStyle);
        button.setIconResource(2131165352);
        if (!next) button.setRotation(180f); // el mismo icono, girado, sirve para la foto anterior
        button.setContentDescription(next ? "Foto siguiente" : "Foto anterior");
        return button;
    }

    /** Abre el visor sobre {@code paths} empezando en {@code startIndex}. Sin {@code lazyResolvePath}
     *  solo se muestran las rutas que existen como archivo; con él se aceptan todas tal cual. Si
     *  {@code infoProvider} no es null se añade un panel de datos de la visita debajo de la foto, y el
     *  botón de descarte solo aparece si hay {@code discardAction}. Los bits 0x20, 0x40 y 0x80 de
     *  {@code defaultsMask} marcan como omitidos, respectivamente, esos tres parámetros. */
    public static void showPhotoViewer(Context context, List<String> paths, int startIndex, String photoMetaAuthor, Function1 photoGpsLookup, androidx.camera.lifecycle.b_2 lazyResolvePathArg, Function1 infoProviderArg, DiscardPhotoAction discardActionArg, int defaultsMask) {
        // A set bit discards the matching argument even when it is non-null, so that parameter
        // acts as null.
        final androidx.camera.lifecycle.b_2 lazyResolvePath = (defaultsMask & 0x20) != 0 ? null : lazyResolvePathArg;
        final Function1 infoProvider = (defaultsMask & 0x40) != 0 ? null : infoProviderArg;
        final DiscardPhotoAction discardAction = (defaultsMask & 0x80) != 0 ? null : discardActionArg;
        P2.h.e("context", context);
        // The viewer keeps its own list. Discarding removes entries from it, never from the
        // caller's paths.
        final ArrayList<String> validPaths = new ArrayList<>();
        if (lazyResolvePath != null) {
            // Con resolución diferida las rutas se aceptan sin comprobar aquí que existan.
            validPaths.addAll(paths);
        } else {
            // Paths that are not regular files are dropped. startIndex is applied to the filtered
            // list, so each dropped path before it shifts which photo opens first.
            for (String path : paths) {
                File f = new File(path);
                if (f.isFile()) validPaths.add(path);
            }
        }
        // With no photo to show, no dialog is created.
        if (validPaths.isEmpty()) return;

        final Ref.IntRef currentIndex = new Ref.IntRef();
        // Position in validPaths. The loader, navigation and discard all read and write it.
        currentIndex.element = RangesKt.coerceIn(startIndex, 0, validPaths.size() - 1);

        final Dialog dialog = new Dialog(context, 2131755691);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        final ZoomImageView imageView = new ZoomImageView(context);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Indicador de carga de la foto.
        final CircularProgressIndicator loadingSpinner = new CircularProgressIndicator(context, null);
        loadingSpinner.setIndeterminate(true);
        loadingSpinner.setVisibility(View.GONE);
        loadingSpinner.setContentDescription("Cargando foto");
        root.addView(loadingSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Mensaje cuando la foto no se puede mostrar, algo más abajo del centro del visor.
        TextView placeholderTextView = new TextView(context);
        placeholderTextView.setTextColor(Color.WHITE);
        placeholderTextView.setGravity(Gravity.CENTER);
        placeholderTextView.setVisibility(View.GONE);
        FrameLayout.LayoutParams placeholderParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        placeholderParams.topMargin = PhotoUtil.dpToPx(context, 72);
        root.addView(placeholderTextView, placeholderParams);

        // Barra superior: cerrar, nombre y datos de la foto y, si se permite, descartar.
        LinearLayout navButtonLayout = new LinearLayout(context);
        navButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        navButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
        navButtonLayout.setBackgroundResource(2131165536);
        navButtonLayout.setPadding(PhotoUtil.dpToPx(context, 8), 0, PhotoUtil.dpToPx(context, 16), PhotoUtil.dpToPx(context, 24));
        MaterialButton closeButton = new MaterialButton(context, null, com.google.android.material.R.attr.materialIconButtonStyle);
        closeButton.setIconResource(2131165355);
        closeButton.setIconTint(ColorStateList.valueOf(Color.WHITE));
        closeButton.setContentDescription(context.getString(2131689501));
        closeButton.setOnClickListener(listener -> dialog.dismiss());
        TextView activeAssetNameDisplay = new TextView(context);
        activeAssetNameDisplay.setTextColor(Color.WHITE);
        // setTextAppearance may set its own text colour, so white is applied again after it.
        activeAssetNameDisplay.setTextAppearance(2131755644);
        activeAssetNameDisplay.setTextColor(Color.WHITE);
        TextView metaLabel = new TextView(context);
        // The colour is set after the appearance so the appearance does not replace it.
        metaLabel.setTextAppearance(2131755616);
        metaLabel.setTextColor(0xCCFFFFFF);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(activeAssetNameDisplay);
        linearLayout.addView(metaLabel);
        navButtonLayout.addView(closeButton);
        // Zero width with weight 1 gives the text column all the leftover width, which pushes the
        // discard button to the end of the bar.
        LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textColumnParams.setMarginStart(PhotoUtil.dpToPx(context, 4));
        navButtonLayout.addView(linearLayout, textColumnParams);

        // Always built, but only attached when discardAction exists. Its click listener checks
        // discardAction again.
        final MaterialButton discardButton = new MaterialButton(context, null, com.google.android.material.R.attr.materialIconButtonStyle);
        discardButton.setIconResource(2131165357);
        discardButton.setIconTint(ColorStateList.valueOf(Color.WHITE));
        discardButton.setContentDescription("Descartar esta foto");
        if (discardAction != null) {
            navButtonLayout.addView(discardButton);
        }
        root.addView(navButtonLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // Indica cómo acercar la foto y, si hay más de una, cómo pasar a otra.
        TextView zoomHint = new TextView(context);
        zoomHint.setText(validPaths.size() > 1 ? "Pellizca o toca dos veces para acercar · desliza para ver otra foto" : "Pellizca o toca dos veces para acercar");
        zoomHint.setTextColor(0xCCFFFFFF);
        zoomHint.setGravity(Gravity.CENTER);
        zoomHint.setPadding(PhotoUtil.dpToPx(context, 16), PhotoUtil.dpToPx(context, 12), PhotoUtil.dpToPx(context, 16), PhotoUtil.dpToPx(context, 16));
        root.addView(zoomHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Panel de datos de la visita (solo si hay infoProvider), debajo de la foto en un contenedor vertical.
        final LinearLayout infoPanel = new LinearLayout(context);
        infoPanel.setOrientation(LinearLayout.VERTICAL);
        infoPanel.setPadding(PhotoUtil.dpToPx(context, 20), PhotoUtil.dpToPx(context, 12), PhotoUtil.dpToPx(context, 20), PhotoUtil.dpToPx(context, 16));
        LimitedScrollView infoScroll = new LimitedScrollView(context);
        infoScroll.setBackgroundColor(0xFF1E1E1E);
        infoScroll.addView(infoPanel);
        infoScroll.setVisibility(View.GONE);
        infoScroll.setContentDescription("Datos de la visita");

        // Without infoProvider, root is the dialog content. With it, root shares a vertical split:
        // the panel takes its wrapped height and the photo takes the rest.
        ViewGroup viewerContent = root;
        if (infoProvider != null) {
            LinearLayout split = new LinearLayout(context);
            split.setOrientation(LinearLayout.VERTICAL);
            split.setBackgroundColor(Color.BLACK);
            split.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            split.addView(infoScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewerContent = split;
        }

        final MaterialButton prevButton = createNavButton(context, false);
        final MaterialButton nextButton = createNavButton(context, true);
        // With a single photo the arrows are created but never attached. navigatePhoto would not
        // move in that case anyway.
        if (validPaths.size() > 1) {
            FrameLayout.LayoutParams prevParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START);
            prevParams.setMarginStart(PhotoUtil.dpToPx(context, 8));
            root.addView(prevButton, prevParams);

            FrameLayout.LayoutParams nextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
            nextParams.setMarginEnd(PhotoUtil.dpToPx(context, 8));
            root.addView(nextButton, nextParams);
        }

        // Referencia al cargador de la foto actual, compartida con la navegación y el descarte.
        final Ref.ObjectRef loadRef = new Ref.ObjectRef();
        // The loader gets validPaths and currentIndex themselves, not copies, so changes made by
        // navigation and discard are visible to it.
        loadRef.element = new PhotoPagerBinder(
            prevButton, currentIndex, nextButton, validPaths, activeAssetNameDisplay, photoMetaAuthor, metaLabel, infoProvider, context, loadingSpinner, placeholderTextView, lazyResolvePath, imageView, infoPanel, infoScroll, photoGpsLookup
        );
        // Al descartar se quita la foto de la lista; sin fotos restantes se cierra el visor.
        discardButton.setOnClickListener(new DialogClickListener(validPaths, currentIndex, discardAction, dialog, loadRef));

        // Only a positive value goes forward. Zero or negative goes back.
        imageView.setOnSwipe(horizontal -> { navigatePhoto(currentIndex, validPaths, loadRef, (Integer) horizontal > 0 ? 1 : -1); return Unit.INSTANCE; });
        prevButton.setOnClickListener(v -> navigatePhoto(currentIndex, validPaths, loadRef, -1));
        nextButton.setOnClickListener(v -> navigatePhoto(currentIndex, validPaths, loadRef, 1));

        WeakHashMap viewAnimators = G0.K_2.a;
        ViewCompat.setOnApplyWindowInsetsListener(viewerContent, new InsetsPaddingListener(navButtonLayout, context, zoomHint, infoProvider, infoPanel));
        dialog.setContentView(viewerContent);

        Window window = dialog.getWindow();
        if (window != null) WindowCompat.setDecorFitsSystemWindows(window, false);

        dialog.show();
        // The window is read again after show(). If it is null, the resize is skipped but the
        // first photo still loads.
        Window shownWindow = dialog.getWindow();
        if (shownWindow != null) {
            shownWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // The first photo loads only after the dialog has been shown and sized.
        Object load = loadRef.element;
        if (load == null) {
            P2.h.j("load");
            throw null;
        }
        ((Function0) load).invoke();
    }

    /** Avanza {@code delta} fotos desde la posición actual ({@code delta > 0} = siguiente,
     *  {@code delta < 0} = anterior) y vuelve a cargar la foto; no hace nada si el destino queda
     *  fuera de la lista. */
    public static final void navigatePhoto(Ref.IntRef currentIndex, ArrayList content, Ref.ObjectRef loadRef, int delta) {
        // There is no wrap-around. A step past either end leaves the index and the photo
        // unchanged: with 3 photos at index 2, delta 1 gives 3, which is ignored.
        int newIndex = currentIndex.element + delta;
        if (newIndex < 0 || newIndex >= content.size()) return;
        currentIndex.element = newIndex;
        Object load = loadRef.element;
        if (load == null) {
            P2.h.j("load");
            throw null;
        }
        ((Function0) load).invoke();
    }
}
