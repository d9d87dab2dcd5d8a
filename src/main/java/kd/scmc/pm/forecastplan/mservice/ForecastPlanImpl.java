/*
 * Exposes four purchase forecast plan microservice operations: looking up a plan scheme id, saving
 * plan bills, saving plan sources and updating current-period supply quantities. Each method runs
 * the same sequence: it serializes the input to JSON for the application log and the track log's
 * start entry, delegates to a static helper, records the result the same way in the end entry, and
 * returns the result unchanged. The two static loggers are shared by all calls and hold no
 * per-call state.
 */
package kd.scmc.pm.forecastplan.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mpscmm.msbd.business.service.TrackLogService;
import kd.scmc.pm.forecastplan.business.helper.ForecastPlanBillHelper;
import kd.scmc.pm.forecastplan.business.helper.ForecastPlanSchemeHelper;
import kd.scmc.pm.forecastplan.business.helper.ForecastPlanSrcHelper;
import kd.scmc.pm.forecastplan.mservice.api.IForecastPlan;

/**
 * 文件描述:采购预测计划微服务实现类
 */
public class ForecastPlanImpl implements IForecastPlan {

    /**
     * Each service method pairs one startInfo with one endInfo on this logger, so every call
     * leaves a start and an end entry.
     */
    private static final TrackLogService trackLog = new TrackLogService(ForecastPlanImpl.class, "pm");

    private static final Log log = LogFactory.getLog(ForecastPlanImpl.class);

    @Override
    public Long getForecastPlanSchemeId(Map<String, Object> param) {
        log.info("获取计划方案id入参为：" + SerializationUtils.toJsonString(param));
        // The input is serialized a second time here for the localized message; the helper's key
        // fills the %1$s placeholder.
        trackLog.startInfo(String.format(ResManager.loadKDString("微服务“获取计划方案id”的入参为：%1$s", "ForecastPlanImpl_9", "scmc-pm-forecast"), SerializationUtils.toJsonString(param)));
        Long result = ForecastPlanSchemeHelper.getForecastPlanSchemeId(param);
        // The Long result is appended directly rather than serialized, so a null id appears as
        // "null".
        log.info("获取计划方案id出参为：" + result);
        // An exception from the helper skips this end entry, leaving only the start entry in the
        // track log.
        trackLog.endInfo(String.format(ResManager.loadKDString("微服务“获取计划方案id”的出参为：%1$s", "ForecastPlanImpl_10", "scmc-pm-forecast"), result));
        return result;
    }

    @Override
    public List<Map<String, Object>> saveForecastPlanBill(List<Map<String, Object>> param) {
        log.info("保存的采购预测计划入参为：" + SerializationUtils.toJsonString(param));
        trackLog.startInfo(String.format(ResManager.loadKDString("微服务“保存采购预测计划”的入参为：%1$s", "ForecastPlanImpl_11", "scmc-pm-forecast"), SerializationUtils.toJsonString(param)));
        // The helper's list is returned as-is; this method neither checks nor transforms it.
        List<Map<String, Object>> result = ForecastPlanBillHelper.saveForecastPlanBill(param);
        log.info("保存的采购预测计划出参为：" + SerializationUtils.toJsonString(result));
        trackLog.endInfo(
                String.format(ResManager.loadKDString("微服务“保存采购预测计划”的出参为：%1$s", "ForecastPlanImpl_12", "scmc-pm-forecast"), SerializationUtils.toJsonString(result)));
        return result;
    }

    @Override
    public Map<Long, Map<String, Object>> saveForecastPlanSrc(Map<Long, Map<String, Object>> param) {
        log.info("保存的采购预测计划来源入参为：" + SerializationUtils.toJsonString(param));
        trackLog.startInfo(
                String.format(ResManager.loadKDString("微服务“保存采购预测计划来源”的入参为：%1$s", "ForecastPlanImpl_13", "scmc-pm-forecast"), SerializationUtils.toJsonString(param)));
        // Results are keyed by Long, the same key type as the input map.
        Map<Long, Map<String, Object>> result = ForecastPlanSrcHelper.saveForecastPlanSrc(param);
        log.info("保存的采购预测计划来源出参为：" + SerializationUtils.toJsonString(result));
        trackLog.endInfo(
                String.format(ResManager.loadKDString("微服务“保存采购预测计划来源”的出参为：%1$s", "ForecastPlanImpl_14", "scmc-pm-forecast"), SerializationUtils.toJsonString(result)));
        return result;
    }

    @Override
    public Map<String, Object> updateForecastPlanBillSupplyInfo(Map<Long, Map<Long, Object>> param) {
        log.info("更新本期供应数量入参为：" + SerializationUtils.toJsonString(param));
        trackLog.startInfo(
                String.format(ResManager.loadKDString("微服务“更新本期供应数量”的入参为：%1$s", "ForecastPlanImpl_15", "scmc-pm-forecast"), SerializationUtils.toJsonString(param)));
        // The input nests two Long-keyed levels, but the result is a single String-keyed map.
        Map<String, Object> result = ForecastPlanBillHelper.updateForecastPlanBillSupplyInfo(param);
        log.info("更新本期供应数量出参为：" + SerializationUtils.toJsonString(result));
        trackLog
                .endInfo(String.format(ResManager.loadKDString("微服务“更新本期供应数量”的出参为：%1$s", "ForecastPlanImpl_16", "scmc-pm-forecast"), SerializationUtils.toJsonString(result)));
        return result;
    }

}
