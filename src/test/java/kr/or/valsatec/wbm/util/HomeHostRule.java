package kr.or.valsatec.wbm.util;

import org.junit.rules.ExternalResource;

import server.home.HomeServer;

/** Starts the home server stand-in for each test and points AppConfig's home host at it; the host is restored after. */
public final class HomeHostRule extends ExternalResource {
    public HomeServer server;
    private String savedHost;

    @Override
    protected void before() throws Exception {
        server = HomeServer.start(0);
        savedHost = AppConfig.baseHomeHost;
        AppConfig.baseHomeHost = server.baseUrl();
    }

    @Override
    protected void after() {
        AppConfig.baseHomeHost = savedHost;
        server.stop();
    }
}
