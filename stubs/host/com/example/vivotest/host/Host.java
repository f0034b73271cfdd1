/*
 * The host's part of a run (Robolectric stands in for the device): the stand-in server for the
 * outside servers, the other apps' providers, installed packages and the fixed device folders that
 * the screens read. The start and the tests call install() before the app's screens run.
 */
package com.example.vivotest.host;

import android.app.Application;

import java.io.IOException;

public final class Host {

    private Host() {
    }

    public static StubServer install(Application app) throws IOException {
        StubServer server = StubServer.start();
        ThemeHost.install(app, server);
        ClockHost.install(app);
        PackHost.install(app);
        FontHost.install(app);
        WallpaperHost.install(app, server);
        VivoResPackage.install(app);
        MagazineHost.install(app, server);
        StoreHost.install(app, server);
        ToolsHost.install(app);
        return server;
    }
}
