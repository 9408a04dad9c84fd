/*
 * Two-argument function whose behaviour is fixed by mode at construction; each mode takes an asset
 * id as its first argument. Modes 0 and 1 store a JSONObject in the store's "attributes" or "refs"
 * sheet under that id. Other modes turn a list of rows into an AssetSummary through the store's
 * summarizer. They then merge it with the species read from the asset's stored attributes. Every
 * mode returns Unit.INSTANCE.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import java.util.List;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Escritura de datos de un activo en el almacén: {@code mode} 0 guarda su hoja 'attributes', 1 su
 *  referencia en 'refs' y cualquier otro valor resume sus filas y fusiona el resumen con la especie
 *  de sus atributos. */
public final class RecordWriter implements Function2 {
    public final int mode;
    public final RecordStore store;

    public RecordWriter(RecordStore store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object invoke(Object data, Object data2) {
        List rows;
        JSONObject sheet;
        switch (mode) {
            case 0:
                String id = (String) data;
                sheet = (JSONObject) data2;
                P2.h.e("id", id);
                P2.h.e("sheet", sheet);
                store.putSheet("attributes", id, sheet);
                return Unit.INSTANCE;
            case 1:
                String id2 = (String) data;
                JSONObject ref = (JSONObject) data2;
                P2.h.e("id", id2);
                P2.h.e("ref", ref);
                store.putSheet("refs", id2, ref);
                return Unit.INSTANCE;
            default:
                String id3 = (String) data;
                rows = (List) data2;
                P2.h.e("id", id3);
                P2.h.e("rows", rows);
                RecordStore rec = this.store;
                Function2 summarize = rec.summarizer;
                // The store's summarizer must be assigned before this branch runs; otherwise it
                // throws.
                if (summarize == null) {
                    P2.h.j("summarize");
                    throw null;
                }
                // The summarizer's result is cast to AssetSummary, so it must return one.
                AssetSummary summary = (AssetSummary) summarize.invoke(id3, rows);
                JSONObject attrs = rec.getAttributes(id3);
                // Species comes from the "species" entry of the stored attributes via
                // optNonBlankString. When the asset has no attributes, null is passed.
                rec.mergeAsset(summary, attrs != null ? RecordStore.optNonBlankString("species", attrs) : null);
                return Unit.INSTANCE;
        }
    }
}
