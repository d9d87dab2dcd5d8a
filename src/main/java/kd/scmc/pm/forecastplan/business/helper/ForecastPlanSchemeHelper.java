/*
 * Finds a plan scheme id from any set of field values: each map entry becomes one equality
 * QFilter, and queryOne reads only the id of pm_forecastplanscheme.
 */
package kd.scmc.pm.forecastplan.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 文件描述:采购预测计划方案帮助类
 */
public class ForecastPlanSchemeHelper {

    /**
     * Each entry of param is an equality filter on a field of the plan scheme; returns the id of the
     * first scheme matching them all, or null when none does.
     */
    public static Long getForecastPlanSchemeId(Map<String, Object> param) {
        List<QFilter> filters = new ArrayList<>(param.size());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // The key is used as the field name as it stands, and an empty param gives no filter
            // at all.
            filters.add(new QFilter(entry.getKey(), "=", entry.getValue()));
        }
        DynamicObject scheme = QueryServiceHelper.queryOne("pm_forecastplanscheme", "id", filters.toArray(new QFilter[0]));
        return scheme == null ? null : scheme.getLong("id");
    }

}
