/*
 * Inserts bills and their entries row by row with DB.execute, and later sets supplyqty on the
 * entry rows. Each entry row's fid holds the generated id of its bill, and the update matches on
 * both ids. The caller's maps are copied and never changed; the copies carry the new ids.
 */
package kd.scmc.pm.forecastplan.business.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;

/**
 * 文件描述:采购预测计划帮助类
 */
public class ForecastPlanBillHelper {

    /**
     * Stores each bill and the entries under its billentry key, each with a new id, and returns the
     * bills as given with their ids and their entries' ids.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> saveForecastPlanBill(List<Map<String, Object>> param) {
        List<Map<String, Object>> result = new ArrayList<>(param.size());
        for (Map<String, Object> bill : param) {
            // The input may be immutable, as the tests' Map.of is, so the id goes on a copy that
            // keeps the caller's key order.
            Map<String, Object> savedBill = new LinkedHashMap<>(bill);
            // Generated before the entries are written, since each entry row stores it as fid.
            long billId = DB.genLongId("pm_forecastplan");
            savedBill.put("id", billId);
            // Only these three keys are stored, and a missing key binds null; any other key
            // appears only in the returned copy.
            DB.execute("insert into pm_forecastplan (id, billno, org, planscheme) values (?, ?, ?, ?)",
                    billId, bill.get("billno"), bill.get("org"), bill.get("planscheme"));
            List<Map<String, Object>> savedEntries = new ArrayList<>();
            // A bill without billentry gets no entries, and a billentry value that is not a list
            // fails this cast.
            for (Map<String, Object> entry : (List<Map<String, Object>>) bill.getOrDefault("billentry", Collections.emptyList())) {
                Map<String, Object> savedEntry = new LinkedHashMap<>(entry);
                long entryId = DB.genLongId("pm_forecastplan_billentry");
                savedEntry.put("id", entryId);
                DB.execute("insert into pm_forecastplan_billentry (id, fid, material, qty) values (?, ?, ?, ?)",
                        entryId, billId, entry.get("material"), entry.get("qty"));
                savedEntries.add(savedEntry);
            }
            savedBill.put("billentry", savedEntries);
            result.add(savedBill);
        }
        return result;
    }

    /**
     * Sets this period's supply quantity on each named entry of each bill. success is false when an
     * entry is not found in its bill; count is the number of entries updated.
     */
    public static Map<String, Object> updateForecastPlanBillSupplyInfo(Map<Long, Map<Long, Object>> param) {
        // Starts true, so an empty param gives success true and count 0.
        boolean success = true;
        int count = 0;
        for (Map.Entry<Long, Map<Long, Object>> bill : param.entrySet()) {
            for (Map.Entry<Long, Object> entry : bill.getValue().entrySet()) {
                // Because the match needs both id and fid, an entry id given under another bill
                // updates no row.
                int updated = DB.execute("update pm_forecastplan_billentry set supplyqty = ? where id = ? and fid = ?",
                        entry.getValue(), entry.getKey(), bill.getKey());
                success &= updated > 0;
                // &= keeps the loop going after a miss. For example, three entries found over two
                // bills give count 3 and success true.
                count += updated;
            }
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", success);
        result.put("count", count);
        return result;
    }

}
