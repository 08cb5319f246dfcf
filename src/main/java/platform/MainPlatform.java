package platform;

import com.telriro.blytics.AnalyticsPlatform;

import analytics.AnalyticsService;

/**
 * The main analytics service, always reported to.
 */
public class MainPlatform extends AnalyticsPlatform {
    @Override
    protected AnalyticsService service() {
        return AnalyticsService.get("main");
    }
}
