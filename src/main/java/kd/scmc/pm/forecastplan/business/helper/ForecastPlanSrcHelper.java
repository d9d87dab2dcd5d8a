/*
 * Inserts one pm_forecastplansrc row per bill id with DB.execute and stores the bill id as fid.
 * Since map keys are unique, one call never gives a bill two sources.
 */
package kd.scmc.pm.forecastplan.business.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.DB;

/**
 * 文件描述:采购预测计划来源帮助类
 */
public class ForecastPlanSrcHelper {

    /**
     * Stores one source row (plancalcnum, mrpentryid) per bill id with a new id, and returns each
     * source as given with its id under the same bill id.
     */
    public static Map<Long, Map<String, Object>> saveForecastPlanSrc(Map<Long, Map<String, Object>> param) {
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>(param.size());
        for (Map.Entry<Long, Map<String, Object>> bill : param.entrySet()) {
            // A copy, because the input may be immutable; the copy also receives the new id.
            Map<String, Object> src = new LinkedHashMap<>(bill.getValue());
            long srcId = DB.genLongId("pm_forecastplansrc");
            src.put("id", srcId);
            // Only plancalcnum and mrpentryid are stored, and a missing one binds null.
            DB.execute("insert into pm_forecastplansrc (id, fid, plancalcnum, mrpentryid) values (?, ?, ?, ?)",
                    srcId, bill.getKey(), src.get("plancalcnum"), src.get("mrpentryid"));
            result.put(bill.getKey(), src);
        }
        return result;
    }

}
