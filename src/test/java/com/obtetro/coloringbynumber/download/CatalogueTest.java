package com.obtetro.coloringbynumber.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import catalogue.CatalogueServer;

public class CatalogueTest {
    /** The catalogue the home screen loads comes from the host setting, and each picture URL answers there. */
    @Test
    public void catalogueLoadsFromTheConfiguredHost() throws Exception {
        CatalogueServer server = new CatalogueServer(0);
        String host = server.start();
        System.setProperty("catalogue.host", host);
        try {
            SmallData data = Api.getApiService().getSmallPackageData(Api.getHost() + "/gufeng/pic_gufeng.json").blockingFirst();
            assertEquals(6, data.listData.size());
            int reward = 0, texture = 0;
            for (TemplateInfo info : data.listData) {
                reward += info.getSaleType() == 1 ? 1 : 0;
                texture += info.getName().startsWith("t") && info.getContentUrl().endsWith(".zip") ? 1 : 0;
                for (String url : new String[]{info.getContentUrl(), info.getThumbnailUrl()}) {
                    assertTrue(url, url.startsWith(host + "/"));
                    assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
                }
            }
            assertEquals(1, reward);
            assertEquals(1, texture);
        } finally {
            System.clearProperty("catalogue.host");
            server.stop();
        }
    }
}
