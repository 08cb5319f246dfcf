package platform;

import com.telriro.blytics.AnalyticsPlatform;

import analytics.AnalyticsService;

/**
 * The second analytics service, reported to in extended mode.
 */
public class ExtraPlatform extends AnalyticsPlatform {
    @Override
    protected AnalyticsService service() {
        return AnalyticsService.get("extra");
    }
}
