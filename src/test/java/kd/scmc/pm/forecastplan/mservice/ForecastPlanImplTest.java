/*
 * Drives ForecastPlanImpl only through IForecastPlan and checks each call against the stored rows,
 * read back by id with QueryServiceHelper. The sample data is loaded once for the class, and each
 * test works only with the ids returned to it.
 */
package kd.scmc.pm.forecastplan.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Example;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.pm.forecastplan.mservice.api.IForecastPlan;

class ForecastPlanImplTest {

    /**
     * JUnit creates a new test instance per method, so each test gets a fresh ForecastPlanImpl.
     */
    private final IForecastPlan forecastPlan = new ForecastPlanImpl();

    @BeforeAll
    static void sampleData() {
        Example.sampleData();
    }

    private static DynamicObject stored(String entity, String fields, Object id) {
        // Reads back one stored row by its id, with the named fields.
        return QueryServiceHelper.queryOne(entity, fields, new QFilter("id", "=", id).toArray());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> entries(Map<String, Object> bill) {
        return (List<Map<String, Object>>) bill.get("billentry");
    }

    /**
     * Saves two bills with three entries in all. Both the bill maps and the entry lists are
     * immutable, so the service has to work on copies.
     */
    private List<Map<String, Object>> saveBills() {
        return forecastPlan.saveForecastPlanBill(List.of(
                Map.of("billno", "FP-1", "org", 100, "planscheme", 1, "billentry", List.of(Map.of("material", 7, "qty", 30), Map.of("material", 8, "qty", 20))),
                Map.of("billno", "FP-2", "org", 200, "planscheme", 2, "billentry", List.of(Map.of("material", 9, "qty", 5)))));
    }

    @Test
    void getForecastPlanSchemeIdWritesTrackEntries() {
        List<String> messages = new ArrayList<>();
        // Captures the message of every log record that reaches ForecastPlanImpl's
        // java.util.logging logger.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger.getLogger(ForecastPlanImpl.class.getName()).addHandler(handler);
        // Only this call runs while the handler is attached, and it must log exactly two messages
        // that start with [track pm .
        assertEquals(2L, forecastPlan.getForecastPlanSchemeId(Map.of("org", 200)));
        Logger.getLogger(ForecastPlanImpl.class.getName()).removeHandler(handler);
        assertEquals(2, messages.stream().filter(message -> message.startsWith("[track pm ")).count());
        // No scheme has the number none, so null comes back.
        assertNull(forecastPlan.getForecastPlanSchemeId(Map.of("number", "none")));
    }

    @Test
    void saveForecastPlanBillStoresBillsAndEntries() {
        List<Map<String, Object>> bills = saveBills();
        assertEquals(2, bills.size());
        Map<String, Object> bill = bills.get(0);
        assertEquals("FP-1", stored("pm_forecastplan", "billno", bill.get("id")).getString("billno"));
        assertEquals(2, entries(bill).size());
        DynamicObject entry = stored("pm_forecastplan_billentry", "fid, material, qty", entries(bill).get(1).get("id"));
        // The second entry row's fid must be the first bill's generated id.
        assertEquals(bill.get("id"), entry.getLong("fid"));
        assertEquals(8L, entry.getLong("material"));
        assertEquals(20L, entry.getLong("qty"));
        // The second bill's only entry is stored with its own material.
        assertEquals(9L, stored("pm_forecastplan_billentry", "material", entries(bills.get(1)).get(0).get("id")).getLong("material"));
    }

    @Test
    void saveForecastPlanSrcStoresOneSourcePerBill() {
        // Bill ids 11 and 12 each get one source row, returned under the same key.
        Map<Long, Map<String, Object>> sources = forecastPlan.saveForecastPlanSrc(Map.of(11L, Map.of("plancalcnum", "P1", "mrpentryid", 17), 12L, Map.of("plancalcnum", "P1", "mrpentryid", 18)));
        DynamicObject source = stored("pm_forecastplansrc", "fid, plancalcnum, mrpentryid", sources.get(12L).get("id"));
        assertEquals(12L, source.getLong("fid"));
        assertEquals("P1", source.getString("plancalcnum"));
        assertEquals(18L, source.getLong("mrpentryid"));
        assertEquals(11L, stored("pm_forecastplansrc", "fid", sources.get(11L).get("id")).getLong("fid"));
    }

    @Test
    void updateForecastPlanBillSupplyInfoCountsUpdatedEntries() {
        List<Map<String, Object>> bills = saveBills();
        // Ids come back as Long, since the bill copies hold the boxed generated value.
        Long first = (Long) bills.get(0).get("id");
        Long second = (Long) bills.get(1).get("id");
        Long entry = (Long) entries(bills.get(1)).get(0).get("id");
        Map<String, Object> result = forecastPlan.updateForecastPlanBillSupplyInfo(Map.of(
                first, Map.of((Long) entries(bills.get(0)).get(0).get("id"), 3, (Long) entries(bills.get(0)).get(1).get("id"), 4),
                second, Map.of(entry, 5)));
        // Three entries, each matched once, give count 3 and success true.
        assertEquals(Map.of("success", true, "count", 3), result);
        assertEquals(5L, stored("pm_forecastplan_billentry", "supplyqty", entry).getLong("supplyqty"));
        // The second bill's entry given under the first bill's id matches no row, because the
        // update needs both ids.
        result = forecastPlan.updateForecastPlanBillSupplyInfo(Map.of(first, Map.of(entry, 6)));
        assertEquals(Map.of("success", false, "count", 0), result);
        // The failed update leaves the earlier value of 5 in place.
        assertEquals(5L, stored("pm_forecastplan_billentry", "supplyqty", entry).getLong("supplyqty"));
    }

}
