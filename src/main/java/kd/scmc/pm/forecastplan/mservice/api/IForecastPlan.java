/*
 * Has the same four method names and types as the static methods of ForecastPlanSchemeHelper,
 * ForecastPlanBillHelper and ForecastPlanSrcHelper; the ids returned by saveForecastPlanBill key
 * the later calls.
 */
package kd.scmc.pm.forecastplan.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 文件描述:采购预测计划微服务接口
 */
public interface IForecastPlan {

    Long getForecastPlanSchemeId(Map<String, Object> param);

    List<Map<String, Object>> saveForecastPlanBill(List<Map<String, Object>> param);

    Map<Long, Map<String, Object>> saveForecastPlanSrc(Map<Long, Map<String, Object>> param);

    Map<String, Object> updateForecastPlanBillSupplyInfo(Map<Long, Map<Long, Object>> param);

}
