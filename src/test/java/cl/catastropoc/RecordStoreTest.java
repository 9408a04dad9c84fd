package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import app.capture.ErrorCallback;
import app.survey.CatastroDbHelper;
import app.survey.Draft;
import app.survey.OutboxVisit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void opensTheUnitDatabaseMigratesTheLegacyFileAndRestoresTheDraft() throws Exception {
        File legacy = new File(context.getFilesDir(), "records.json");
        Files.write(legacy.toPath(), "{\"records\": [], \"refs\": {\"a1\": {\"latitude\": -33.4, \"longitude\": -70.6, \"quality\": \"verified_topographic\"}}}".getBytes(StandardCharsets.UTF_8));
        RecordStore store = new RecordStore(context, 7L);
        store.putMeta("draft", "{\"activeId\": \"v1\", \"activeAssetId\": \"a1\", \"activeAssetName\": \"Poste 1\", \"samples\": [{\"latitude\": -33.4}], \"photos\": [\"20261216/x.jpg\"]}");

        Draft draft = new RecordStore(context, 7L).readRecords(text -> Unit.INSTANCE);

        assertTrue(CatastroDbHelper.dbNamePattern.matches(RecordStore.databaseName(7L)));
        assertTrue(context.getDatabasePath("catastro-u7.db").isFile());
        assertFalse(legacy.exists());
        assertEquals("v1", draft.activeId);
        assertEquals("a1", draft.activeAssetId);
        assertEquals(1, draft.photos.length());
        RecordStore reopened = new RecordStore(context, 7L);
        reopened.readRecords(text -> Unit.INSTANCE);
        assertEquals("verified_topographic", reopened.refs.getJSONObject("a1").getString("quality"));
    }

    @Test
    public void outboxVisitsKeepTheirStateTriesAndLastError() throws Exception {
        RecordStore store = new RecordStore(context, 3L);
        store.insertVisit("v1", "a1", new org.json.JSONObject().put("tipo", "poste"));

        store.updateVisitState("v1", "pendiente", "HTTP 500");
        List pending = store.queryVisits("state = ?", new String[]{"pendiente"});
        assertEquals(1, pending.size());
        assertEquals(1, ((OutboxVisit) pending.get(0)).tries);
        assertEquals("poste", ((OutboxVisit) pending.get(0)).json.getString("tipo"));

        store.updateVisitState("v1", "enviada", null);
        assertTrue(store.queryVisits("state = ?", new String[]{"pendiente"}).isEmpty());
        assertEquals("v1", store.lastSync().id);
        assertNull(store.getDeletionRequest("a1"));
    }

    @Test
    public void theDiagnosticEventLogAppendsTheReportedLines() throws Exception {
        RecordStore store = new RecordStore(context, 5L);
        new ErrorCallback(10, store).report("PRUEBA abrir base de datos");
        store.logEvent("UI leer registros");

        List<String> lines = Files.readAllLines(new File(context.getFilesDir(), "eventos-u5.log").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" PRUEBA abrir base de datos"));
    }
}
